/*
 * Decides whether a feature code is enabled for this app on the current platform, and reports
 * failures to a listener. checkFeature takes a validation response from ComponentManager's cache,
 * or otherwise from a repository built with ClientRegistry's client and config. It stores that
 * response in the cache and then scans the response's supported features. Backend errors and
 * unsupported codes both go through notifyOnMain, which switches to the main dispatcher before
 * calling the listener's failure method.
 */
package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.fraudcallbacks.FraudDetailsListener
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudUpdateListener
import com.pelvinex.android.vdca.app.fraudcase.ClientRegistry
import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.android.vdca.app.payload5.SupportedPlatform
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.mobileEnablement.visaFraudAlertsService.error.VFAErrorHandler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object FeatureCodeChecker {

    /**
     * Returns true only when the response lists a feature whose code matches the
     * fraud_alerts_feature_code setting on a platform matching validate_payload_platform; every
     * other outcome returns false.
     */
    suspend fun checkFeature(featureCode: String, listener: CallbackListener): Boolean {
        val repository = ValidatorFactory.create(ClientRegistry.getClient(), ClientRegistry.getConfig())

        // Use the cached response when there is one, otherwise ask the backend
        val result = if (ComponentManager.getResponse(featureCode) != null) {
            HttpLogger.log("")
            ComponentManager.getResponse(featureCode)?.let {
                Result2.Success(it)
            }
        } else {
            HttpLogger.log("")
            repository.fetchData(
                ValidatePayloadRequest("", featureCode),
                null
            )
        }

        // An Error result notifies the listener with an ApiError that wraps the failure. Any other
        // non-Success result returns false without notifying; this includes null, which happens if
        // the cached entry is gone by the second lookup.
        if (result is Result2.Error) {
            HttpLogger.log("")
            val alertError = VFAErrorHandler.createVisaFraudAlertsError(ErrorType.ApiError, result.failure)
            notifyOnMain(listener, alertError)
            return false
        } else if (result !is Result2.Success) {
            return false
        }

        HttpLogger.log("")
        ComponentManager.putResponse(featureCode, result.value)
        return (ComponentManager.getResponse(featureCode)?.hasSupportedFeature() == true).also { isSupported ->
            if (!isSupported) {
                notifyInvalidFeatureCode(listener)
            }
        }
    }

    private suspend fun notifyInvalidFeatureCode(listener: CallbackListener) {
        val error = VFAErrorHandler.createVisaFraudAlertsError(ErrorType.InvalidFeatureCode)
        notifyOnMain(listener, error)
    }

    private suspend fun notifyOnMain(listener: CallbackListener, alertError: VFAError) {
        withContext(Dispatchers.Main) {
            // Listeners of any other type receive nothing, since the when has no else branch.
            when (listener) {
                is FraudUpdateListener -> listener.onUpdateFailure(alertError)
                is FraudDetailsListener -> listener.onDetailsFailure(alertError)
            }
        }
    }

    /**
     * Stops at the first matching code. A feature is considered only if at least one of its
     * platforms is the current one, so a matching code listed only for other platforms gives
     * false.
     */
    private suspend fun ValidatePayloadResponse.hasSupportedFeature(): Boolean {
        supportedFeatures
            .filter { it.supportivePlatforms.isCurrentPlatform() }
            .forEach {
                if (it.code == AppBootstrap.settingIfEmpty("", R.string.fraud_alerts_feature_code)) {
                    HttpLogger.log("")
                    return true
                }
            }
        HttpLogger.log("")
        return false
    }

    /**
     * An empty platform list gives false.
     */
    fun List<SupportedPlatform>.isCurrentPlatform(): Boolean =
        any { it.getPlatformName() == AppBootstrap.settingIfEmpty("", R.string.validate_payload_platform) }
}
