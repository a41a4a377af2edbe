package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse

/**
 * Specifies the public methods to notify registerForFraudAlertServices request status.
 */
interface VFARegisterForFraudAlertsListener  {

    /**
     * Callback method to handle registerForFraudAlertsService failure.
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [error] instance of [VFAError].
     *
     */
    fun registerForFraudAlertsFailure(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        error: VFAError
    )

    /**
     * Callback method to manage registerForFraudAlertsService success.
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [vfaRegisterForFraudAlertsResponse] instance of [VFARegisterForFraudAlertsResponse].
     */
    fun registerForFraudAlertsSuccess(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        vfaRegisterForFraudAlertsResponse: VFARegisterForFraudAlertsResponse
    )
}
