/*
 * Base view model whose appContext property returns the application context of the Application it
 * was created with.
 */
package com.pelvinex.mobileEnablement.uiBase

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val appContext: Context get() = getApplication<Application>().applicationContext

}
