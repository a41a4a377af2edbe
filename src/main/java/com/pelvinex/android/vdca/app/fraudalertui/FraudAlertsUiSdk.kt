package com.pelvinex.android.vdca.app.fraudalertui

import android.app.Activity
import android.content.Context
import com.pelvinex.android.vdca.app.bridge.AnalyticsWrapperFactory
import com.pelvinex.android.vdca.app.bridge.FraudAlertListener
import com.pelvinex.android.vdca.app.bridge.FraudAlertView
import com.pelvinex.android.vdca.app.di4.ActivityHost
import com.pelvinex.android.vdca.app.di4.FraudAlertsGateway
import com.pelvinex.android.vdca.app.viva.LauncherFactory
import com.pelvinex.android.vdca.app.viva.StartData
import com.pelvinex.android.vdca.app.viva.VisaVivaInput
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAGetFraudDetailsListener
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAGetFraudDetailsUIResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAInitializationListener
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFARegisterForFraudAlertsListener
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAShowFraudDetailsListener
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAShowFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VisaFraudAlertsUIInterface
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The fraud-alerts UI interface over the app's fraud-alert service ([AnalyticsWrapperFactory.wrap] =
 * fraudalerts.FraudAlertManager): each call hands its request to the service and passes the service's
 * answer to the listener of that call. The fraud details it shows open the fraud alert's screens
 * ([LauncherFactory]) from the caller's activity, whose answers it reports to the service as their gateway.
 */
class FraudAlertsUiSdk : VisaFraudAlertsUIInterface, FraudAlertsGateway {

    private var initializationListener: VFAInitializationListener? = null
    private var registerListener: VFARegisterForFraudAlertsListener? = null
    private var detailsListener: VFAGetFraudDetailsListener? = null
    private var showDetailsListener: VFAShowFraudDetailsListener? = null
    private var shown: Pair<Context, VFAShowFraudDetailsRequest>? = null
    private var report: Continuation<VFAReportFraudDetailsResponse>? = null

    private val service: FraudAlertView = AnalyticsWrapperFactory.wrap(object : FraudAlertListener {
        override fun onAlertError(alertView: FraudAlertView, initResponse: VFAInitResponse) {
            initializationListener?.initializationSuccess(this@FraudAlertsUiSdk, initResponse)
        }

        override fun onAlertUpdated(alertView: FraudAlertView, error: VFAError) {
            initializationListener?.initializationFailure(this@FraudAlertsUiSdk, error)
        }

        override fun onAlertFlagged(alertView: FraudAlertView, regForFlagResponse: VFARegisterForFraudAlertsResponse) {
            registerListener?.registerForFraudAlertsSuccess(this@FraudAlertsUiSdk, regForFlagResponse)
        }

        override fun onAlertConfirmed(alertView: FraudAlertView, error: VFAError) {
            registerListener?.registerForFraudAlertsFailure(this@FraudAlertsUiSdk, error)
        }

        override fun onDetailsLoaded(alertView: FraudAlertView, fraudDetails: VFAGetFraudDetailsResponse?) {
            if (fraudDetails == null) return
            val showing = shown
            if (showing != null) {
                shown = null
                showScreens(showing.first, showing.second, fraudDetails)
                return
            }
            detailsListener?.getFraudDetailsSuccess(
                this@FraudAlertsUiSdk,
                VFAGetFraudDetailsUIResponse(fraudDetails.last4, fraudDetails.transactions.size)
            )
        }

        override fun onAlertDismissed(alertView: FraudAlertView, error: VFAError) {
            detailsListener?.getFraudDetailsFailure(this@FraudAlertsUiSdk, error)
            showDetailsListener?.showFraudDetailsFailure(this@FraudAlertsUiSdk, error)
        }

        override fun onAlertResolved(alertView: FraudAlertView, response: VFAReportFraudDetailsResponse) {
            report?.resume(response)
            report = null
        }

        override fun onAlertOpened(alertView: FraudAlertView, error: VFAError) {
            val pending = report
            report = null
            if (pending != null) pending.resumeWithException(VFAErrorException(error))
            else showDetailsListener?.showFraudDetailsFailure(this@FraudAlertsUiSdk, error)
        }
    })

    override fun initialize(vfaInitializationListener: VFAInitializationListener) {
        initializationListener = vfaInitializationListener
        service.showEmptyState()
    }

    override fun registerForFraudAlerts(
        registerForFraudAlertsRequest: VFARegisterForFraudAlertsRequest,
        vfaRegisterForFraudAlertsListener: VFARegisterForFraudAlertsListener
    ) {
        registerListener = vfaRegisterForFraudAlertsListener
        service.showAlertList(registerForFraudAlertsRequest)
    }

    override fun getFraudDetails(
        getFraudDetailsRequest: VFAGetFraudDetailsRequest,
        vfaGetFraudDetailsListener: VFAGetFraudDetailsListener
    ) {
        detailsListener = vfaGetFraudDetailsListener
        shown = null
        service.showAlertDetail(getFraudDetailsRequest)
    }

    // The details of the payload are requested; once they come, the fraud alert's screens open with them.
    override fun showFraudDetails(
        context: Context,
        showFraudDetailsRequest: VFAShowFraudDetailsRequest,
        vfaShowFraudDetailsListener: VFAShowFraudDetailsListener
    ) {
        showDetailsListener = vfaShowFraudDetailsListener
        shown = context to showFraudDetailsRequest
        service.showAlertDetail(VFAGetFraudDetailsRequest(showFraudDetailsRequest.encSDKPayload))
    }

    /** Reports the user's answers on the fraud alert's screens: the service's answer, or its failure as [VFAErrorException]. */
    override suspend fun submitRequest(request: VFAReportFraudDetailsRequest?): VFAReportFraudDetailsResponse =
        suspendCoroutine { continuation ->
            report = continuation
            service.showAlertStatus(request!!)
        }

    private fun showScreens(context: Context, request: VFAShowFraudDetailsRequest, details: VFAGetFraudDetailsResponse) {
        val host = object : ActivityHost {
            override fun getActivity(): Activity = context as Activity
            override fun getGateway(): FraudAlertsGateway = this@FraudAlertsUiSdk
        }
        MainScope().launch {
            LauncherFactory.createLauncher().launch(VisaVivaInput(host,
                StartData(details.cardType, request.encSDKPayload, request.deviceLocale, details, false)))
        }
    }
}
