package com.pelvinex.android.vdca.app.payment2

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.cardonfile.CardOnFileValidator
import com.pelvinex.android.vdca.app.crash.FeatureCallback
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.lookup.ErrorMapper
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaShowMerchantsAndPaysRequest
import com.pelvinex.app.vbaagent.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View-model of the subscription SDK's loading screen: checks that the request's payload carries the
 * card-on-file feature, then hands the request on to the manage-payment screens ([results]); a
 * failed check becomes an error dialog ([errors]).
 */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    private val loading = mutableStateOf(false)
    fun loadingState(): MutableState<Boolean> = loading

    private val errors = MutableLiveData<AlertErrors.AlertErrorType>()
    fun errors(): LiveData<AlertErrors.AlertErrorType> = errors

    private val results = MutableLiveData<BundleResult>()
    fun results(): LiveData<BundleResult> = results

    private var validation: Job? = null

    fun initialize(request: VisaShowMerchantsAndPaysRequest, signedNonce: String, testScenario: VCFTestScenario?) {
        loading.value = true
        validation = viewModelScope.launch {
            CardOnFileValidator.validateCard(request.encPayload, testScenario = testScenario, callback = object : FeatureCallback {
                override fun onValidated(validatePayloadResponse: ValidatePayloadResponse) {
                    loading.value = false
                    val bundle = Bundle()
                    val app = getApplication<Application>() // the manage-payment screen's extras (their names are hidden there)
                    bundle.putParcelable(app.getString(R.string.merchants_request_key), request)
                    bundle.putString(app.getString(R.string.merchants_signed_nonce_key), signedNonce)
                    bundle.putParcelable(app.getString(R.string.merchants_test_scenario_key), testScenario)
                    results.postValue(BundleResult.Payload2(bundle))
                }

                override fun onError(error: VCFError) {
                    loading.value = false
                    errors.postValue(AlertErrors.AlertErrorType(ErrorMapper.toAlertUseCase(error.type), error))
                }
            })
        }
    }

    /** The user left the loading screen: the check is dropped. */
    fun cancel() {
        validation?.cancel()
        loading.value = false
    }
}
