package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import android.content.Context
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsRequest

/**
 * Defines public methods to invoke Visa Fraud Alerts operations.
 */
interface VisaFraudAlertsUIInterface {

    /**
     * This method initializes Fraud Alerts service.
     *
     * @param [vfaInitializationListener] implementation of [VFAInitializationListener].
     * The callback methods to the service.
     */
    fun initialize(
        vfaInitializationListener: VFAInitializationListener
    )

    /**
     * This method registers device for Fraud Alerts.
     *
     * @param [registerForFraudAlertsRequest] instance of [VFARegisterForFraudAlertsRequest].
     * @param [vfaRegisterForFraudAlertsListener] implementation of [VFARegisterForFraudAlertsListener].
     * The callback methods to the service.
     */
    fun registerForFraudAlerts(
        registerForFraudAlertsRequest: VFARegisterForFraudAlertsRequest,
        vfaRegisterForFraudAlertsListener: VFARegisterForFraudAlertsListener
    )

    /**
     * This method gets the number of fraudulent transactions for a specific card.
     *
     * @param [getFraudDetailsRequest] instance of [VFAGetFraudDetailsRequest].
     * @param [vfaGetFraudDetailsListener] implementation of [VFAGetFraudDetailsListener].
     * The callback methods to the service.
     */
    fun getFraudDetails(
        getFraudDetailsRequest: VFAGetFraudDetailsRequest,
        vfaGetFraudDetailsListener: VFAGetFraudDetailsListener
    )


    /**
     * This method starts the Fraud Alert details interface.
     *
     * @param [context] to start the activity.
     * @param [showFraudDetailsRequest] instance of [VFAShowFraudDetailsRequest].
     * Request containing [encSDKPayload] and [deviceLocale].
     * @param [vfaShowFraudDetailsListener] implementation of [VFAShowFraudDetailsListener].
     * The callback methods to the service.
     */
    fun showFraudDetails(
        context: Context,
        showFraudDetailsRequest: VFAShowFraudDetailsRequest,
        vfaShowFraudDetailsListener: VFAShowFraudDetailsListener
    )

}
