package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError

/**
 * Specifies the public methods to notify showFraudAlertServices request status.
 */
interface VFAShowFraudDetailsListener  {

    /**
     * Callback method to handle showFraudAlertsService failure.
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [error] instance of [VFAError].
     *
     */
    fun showFraudDetailsFailure(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        error: VFAError
    )

    /**
     * Callback method to manage showFraudAlertsService success.
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [vfaShowFraudDetailsResponse] instance of [VFAShowFraudDetailsResponse].
     */
    fun showFraudDetailsSuccess(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        vfaShowFraudDetailsResponse: VFAShowFraudDetailsResponse
    )
}
