/*
 * Callback contract for pay-in-store outcomes: credentials on success, a cancel, or an error
 * message.
 */
package com.pelvinex.mobileEnablement.payinstorerepo

interface PayInStoreListener {
    fun onSuccess(tcAppId: String, tcAppKey: String)

    fun onCancel()

    fun onError(message: String)
}
