package com.pelvinex.android.vdca.app.activation3

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.feature3.FeatureResult
import com.pelvinex.android.vdca.app.flow.ActivationFlow
import com.pelvinex.android.vdca.app.io.UpdatePinApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.launch

/**
 * PIN step after a card is activated (CreatePinFragment2): the current PIN and the new PIN go to
 * [UpdatePinApi] with the access token that VerifyIdentityFragment handed over (set through [setPan]).
 */
class PaymentViewModel(
    private val updatePinApi: UpdatePinApi,
    application: Application
) : BaseViewModel(application) {

    private var pan: String = ""
    private var currentPin: String = ""
    private var newPin: String = ""
    private var billingZip: String = ""
    private var expiryDate: String = ""

    var isEnabled: Boolean = false
        private set

    private val successEvent = SingleEventLiveData<Unit?>()
    private val errorMessage = SingleEventLiveData<String>()
    private val enabled = MutableLiveData<Boolean>()

    fun getSuccessEvent(): LiveData<Unit?> = successEvent
    fun getErrorMessage(): LiveData<String> = errorMessage
    fun getEnabled(): LiveData<Boolean> = enabled

    fun setPan(value: String) {
        pan = value
    }

    fun setOtpCode(value: String) {
        newPin = value
    }

    fun setBillingZip(value: String) {
        billingZip = value
    }

    fun setExpiryDate(value: String) {
        expiryDate = value
    }

    fun submitPin() {
        enabled.postValue(true)
        viewModelScope.launch {
            val result = updatePinApi.updatePin(billingZip, currentPin, newPin, newPin, pan)
            if (result is ApiResult.ErrorResult) {
                errorMessage.postValue(CardActivationFeatureBridge.errorMessage(result.error))
            } else {
                finishFlow()
                successEvent.postValue(null)
            }
            enabled.postValue(false)
        }
    }

    /** The card is already active: leaving the PIN step keeps the old PIN. */
    fun skipPin() {
        finishFlow()
        successEvent.postValue(null)
    }

    fun finishFlow() {
        ActivationFlow.setActive(false)
        ActivationFlow.finish(FeatureResult.COMPLETE_SUCCESS)
    }

    companion object {
        /** 0: the current PIN typed (args = [view model, String]); 1: submit allowed (args = [view model, Boolean]). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, n: Int, n2: Int, n3: Int): Any? {
            val viewModel = args[0] as PaymentViewModel
            when (n + n2) {
                0 -> viewModel.currentPin = args[1] as String
                1 -> viewModel.isEnabled = args[1] as Boolean
            }
            return null
        }
    }
}
