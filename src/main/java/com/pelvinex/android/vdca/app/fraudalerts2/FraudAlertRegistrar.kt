/*
 * Registers this device for fraud alerts: registerForAlerts keeps the caller's listener, check
 * validates the encrypted payload and applies a locale, and startService2 sends the request
 * through a repository and reports the result to the listener on the main thread. The listener
 * lives in a field that all steps share, so it is set before check runs, and each new call
 * replaces it. An empty payload is reported as a failure, while a payload rejected by
 * FeatureCodeChecker stops the flow here without a callback.
 */
package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.launch.ScopedLauncher
import com.pelvinex.android.vdca.app.fraudcallbacks.FraudUpdateListener
import com.pelvinex.android.vdca.app.fraudcallbacks.DetailDependencies as RegisterForFraudAlertsParams
import com.pelvinex.android.vdca.app.fraudcase.ClientRegistry
import com.pelvinex.android.vdca.app.fraudcase.FraudAlertEnableRepository
import com.pelvinex.android.vdca.app.logging3.HttpLogger as ApiLogger
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.visaFraudAlertsService.error.VFAErrorHandler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsServiceRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FraudAlertRegistrar() {

    /**
     * Null until registerForAlerts runs; callbacks made through ?. are skipped while it is null.
     */
    private var view: FraudUpdateListener? = null

    /**
     * Assigned again from ClientRegistry on every request, so reading it before the first request
     * throws.
     */
    private lateinit var repository: FraudAlertEnableRepository

    suspend fun registerForAlerts(params: RegisterForFraudAlertsParams) {

        // Must come before check, because every callback in check and startService2 reads this
        // field.
        view = params.getProvider()
        check(params.getModel())

    }

    private suspend fun check(request: VFARegisterForFraudAlertsRequest) {
        // An empty payload sends no request and reports EmptyEncryptionPayloadForRegistration on
        // the main thread.
        if(request.encSDKPayload.isEmpty()) {
            val vfaError = VFAErrorHandler.createVisaFraudAlertsError(ErrorType.EmptyEncryptionPayloadForRegistration)

            withContext(Dispatchers.Main) {
                view?.onUpdateFailure(vfaError)
            }
        } else {
            // Stop here when the payload does not pass validation.
            if (!FeatureCodeChecker.checkFeature(request.encSDKPayload, view as CallbackListener)) {
                return
            }

            // Apply the locale resolved from the payload's supported locales.
            val state = ComponentManager.getResponse(request.encSDKPayload)

            // When getResponse returns null, the locale already in ConfigHolder stays, and the
            // request below still uses it.
            state?.let {
                val locale = LocaleResolver.resolveLocale(state.supportedLocales, request.deviceLocale)
                ConfigHolder.getConfig().setLocale(locale)
            }

            //makeRequest
            startService2(
                VFARegisterForFraudAlertsRequest(
                    request.pushToken,
                    ConfigHolder.getConfig().getLocale().toString(),
                    request.encSDKPayload
                )
            )
        }
    }

    /**
     * The deviceLocale passed in here is the ConfigHolder locale string set by check, not the
     * value the caller supplied; the device id is added from SdkFacade.
     */
    private suspend fun startService2(request: VFARegisterForFraudAlertsRequest) {
        repository = ClientRegistry.getRepository(ClientRegistry.ServiceType.REGISTER_FOR_FRAUD_ALERTS)
            as FraudAlertEnableRepository

        val vfaRegisterForFraudAlertsServiceRequest = VFARegisterForFraudAlertsServiceRequest(
            SdkFacade.handler.getDeviceId(),
            request.pushToken,
            request.deviceLocale,
            request.encSDKPayload
        )

        // A success or error result is launched through ScopedLauncher, scoped to the listener,
        // and then switched to Main. A StatusResult only logs, and any other result is ignored, so
        // in both of those cases the listener hears nothing.
        when (val apiResponse = repository.enableFraudAlerts(vfaRegisterForFraudAlertsServiceRequest)) {
            is ApiResult.SuccessResult -> withContext(Dispatchers.Main) {
                view?.let { view ->
                    ScopedLauncher.launch(view as CallbackListener) {
                        onUpdate(view, apiResponse.body)
                    }
                }
            }
            is ApiResult.ErrorResult -> withContext(Dispatchers.Main) {
                // The network error is wrapped as an ApiError so the listener gets a VFAError.
                val vfaError = VFAErrorHandler.createVisaFraudAlertsError(
                    errorType = ErrorType.ApiError,
                    networkError = apiResponse.error
                )

                view?.let { view ->
                    ScopedLauncher.launch(view as CallbackListener) {
                        onUpdateFailure(view, vfaError)
                    }
                }

            }
            is ApiResult.StatusResult -> ApiLogger.log("")
            else -> {}
        }
    }

    /**
     * Runs the callback on the main thread whichever dispatcher ScopedLauncher uses.
     */
    private suspend fun onUpdateFailure(listener: FraudUpdateListener, vfaError: VFAError) {
        withContext(Dispatchers.Main) {
            listener.onUpdateFailure(vfaError)
        }
    }

    private suspend fun onUpdate(listener: FraudUpdateListener, body: VFARegisterForFraudAlertsResponse) {
        withContext(Dispatchers.Main) {
            listener.onUpdate(body)
        }
    }

}
