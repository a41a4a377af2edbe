package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse

/**
 * Specifies the public methods to notify initialization request status.
 */
interface VFAInitializationListener {

    /**
     * Callback method to handle initialization failure.
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [error] instance of [VFAError].
     *
     */
    fun initializationFailure(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        error: VFAError
    )

    /**
     * Callback method to manage initialization success
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].

     * @param [vfaInitResponse] instance of [VFAInitResponse].
     *
     */
    fun initializationSuccess(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        vfaInitResponse: VFAInitResponse
    )
}
