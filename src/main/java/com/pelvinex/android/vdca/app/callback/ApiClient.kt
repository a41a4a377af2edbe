package com.pelvinex.android.vdca.app.callback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.terms.VerificationTokenRequest

/**
 * Screen-scoped view model the request launchers of this package run in: their coroutines run in
 * its viewModelScope and show progress through [loading]; [tag] names it in the logs. The nested
 * interfaces are the result callbacks the contact screens hand to those requests.
 */
open class ApiClient : ViewModel() {
    /** True while a request started through this model is running. */
    val loading = MutableLiveData<Boolean>()

    val tag: String = ApiClient::class.java.simpleName

    interface ActionCallback {
        fun onSuccess()
        fun onError(result: HttpResult?)
    }

    interface Callback {
        fun startLoading(response: String?)
        fun openDetails(httpResult: HttpResult?)
    }

    interface ConfirmListener {
        fun onSuccess()
        fun onError(result: HttpResult?)
    }

    interface EmailCallback {
        fun onSuccess(user: Vuser?)
        fun onError(result: HttpResult?)
    }

    interface EmailCheckListener {
        fun onSuccess(newEmail: String?)
        fun onError(result: HttpResult?)
    }

    interface FinishCallback {
        fun onSuccess(contactDirectory: ContactDirectory?)
        fun onError(result: HttpResult?)
    }

    interface FinishListener {
        fun onSuccess(contactDirectory: ContactDirectory?)
        fun onError(result: HttpResult?)
    }

    interface PhoneFlowCallback {
        fun onStart()
        fun onError(result: HttpResult?)
    }

    interface ResponseCallback {
        fun onSuccess(response: String?)
        fun onError(result: HttpResult?)
    }

    interface ResultCallback2 {
        fun onSuccess(response: VerificationTokenRequest)
        fun onFailure(httpRequest: HttpResult?)
    }

    interface ScreenListener {
        fun onContinue()
        fun onFailure(error: HttpResult?)
    }

    interface VerificationCallback {
        fun onSuccess()
        fun onError(error: HttpResult?)
    }

    interface VerifyCallback {
        fun onSuccess()
        fun onError(result: HttpResult?)
    }
}
