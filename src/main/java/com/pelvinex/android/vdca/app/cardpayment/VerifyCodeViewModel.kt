package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.android.vdca.app.provisioning7.StepUpOtpValidator
import com.pelvinex.android.vdca.app.reperso.IdvRepository
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.model.IDVRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.OTPRequest
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Verifies the one-time code the user entered for a provisioned token (the transaction ID) with
 * the token service, and sends a new code on request through the chosen step-up option.
 */
class VerifyCodeViewModel(application: Application) : BaseViewModel(application) {

    private var tokenId: String = ""
    private var requestCode: Int = -2

    private val description = MutableLiveData<String>()
    private val verified = MutableLiveData<Boolean>()
    private val resendConfirmation = MutableLiveData<String>()
    private val continueEnabled = MutableLiveData<Boolean>()
    private val continueLoading = MutableLiveData<Boolean>()
    private val resendLoading = MutableLiveData<Boolean>()
    private val codeError = MutableLiveData<String>()
    private val errorMessage = MutableLiveData<String>()
    private val successMessage = MutableLiveData<String>()

    fun descriptionText(): LiveData<String> = description
    fun verified(): LiveData<Boolean> = verified
    fun resendConfirmation(): LiveData<String> = resendConfirmation
    fun continueEnabled(): LiveData<Boolean> = continueEnabled
    fun continueLoading(): LiveData<Boolean> = continueLoading
    fun resendLoading(): LiveData<Boolean> = resendLoading
    fun codeError(): LiveData<String> = codeError
    fun errorMessage(): LiveData<String> = errorMessage
    fun successMessage(): LiveData<String> = successMessage

    fun setUp(transactionId: String?, requestCode: Int) {
        this.tokenId = transactionId.orEmpty()
        this.requestCode = requestCode
        description.value = appContext.getString(R.string.verify_card_description, destination())
        continueEnabled.value = false
    }

    fun onCodeChanged(code: String) {
        continueEnabled.value = code.length == CODE_LENGTH
    }

    fun verifyCode(code: String) {
        if (code.length != CODE_LENGTH) {
            codeError.value = appContext.getString(R.string.verify_card_code_length_error_message)
            return
        }
        continueLoading.value = true
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                StepUpOtpValidator(AppState.envConfig, AppState.serviceContext)
                    .validateOtp(tokenId, OTPRequest(code, IdvViewModel.requestDate(), tokenId))
            }
            continueLoading.value = false
            if (result is ApiResult.SuccessResult) {
                successMessage.value = appContext.getString(R.string.verify_card_verified_success)
                verified.value = true
            } else {
                errorMessage.value = appContext.getString(R.string.vcf_generic_error)
            }
        }
    }

    /** Asks the user to confirm sending a new code to the step-up destination. */
    fun requestResend() {
        resendConfirmation.value = destination()
    }

    fun confirmResend() {
        val option = RepoHolder.getRepo().getStepUpOption() ?: return
        resendLoading.value = true
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                IdvRepository().requestIdv(tokenId, IDVRequest(IdvViewModel.requestDate(), option.stepUpRequestId))
            }
            resendLoading.value = false
            if (response != null) {
                successMessage.value = appContext.getString(R.string.cbp_verify_code_resend_msg, destination())
            } else {
                errorMessage.value = appContext.getString(R.string.vcf_generic_error)
            }
        }
    }

    // the phone number or e-mail address of the chosen step-up option
    private fun destination(): String = RepoHolder.getRepo().getStepUpOption()?.value.orEmpty()

    companion object {
        private const val CODE_LENGTH = 6
    }
}
