package com.pelvinex.android.vdca.app.fraudalertui

import android.content.Context
import com.pelvinex.android.vdca.app.bridge.AnalyticsWrapperFactory
import com.pelvinex.android.vdca.app.bridge.FraudAlertListener
import com.pelvinex.android.vdca.app.bridge.FraudAlertView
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
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse

/**
 * The fraud-alerts UI interface over the app's fraud-alert service ([AnalyticsWrapperFactory.wrap] =
 * fraudalerts.FraudAlertManager): each call hands its request to the service and passes the service's
 * answer to the listener of that call.
 */
class FraudAlertsUiSdk : VisaFraudAlertsUIInterface {

    private var initializationListener: VFAInitializationListener? = null
    private var registerListener: VFARegisterForFraudAlertsListener? = null
    private var detailsListener: VFAGetFraudDetailsListener? = null
    private var showDetailsListener: VFAShowFraudDetailsListener? = null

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
        }

        override fun onAlertOpened(alertView: FraudAlertView, error: VFAError) {
            showDetailsListener?.showFraudDetailsFailure(this@FraudAlertsUiSdk, error)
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
        service.showAlertDetail(getFraudDetailsRequest)
    }

    // The app holds no fraud-details screen: the details of the payload are requested and a failure
    // reaches the listener.
    override fun showFraudDetails(
        context: Context,
        showFraudDetailsRequest: VFAShowFraudDetailsRequest,
        vfaShowFraudDetailsListener: VFAShowFraudDetailsListener
    ) {
        showDetailsListener = vfaShowFraudDetailsListener
        service.showAlertDetail(VFAGetFraudDetailsRequest(showFraudDetailsRequest.encSDKPayload))
    }
}
