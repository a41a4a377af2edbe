/*
 * Makes LiveData's protected postValue callable from the hub, without exposing setValue.
 */
package com.pelvinex.mobileEnablement.utilities

import androidx.lifecycle.LiveData

internal class NotificationLiveData : LiveData<NotificationMessage>() {
    fun post(message: NotificationMessage) {
        super.postValue(message)
    }
}
