package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError

/**
 * Specifies the public methods to notify getFraudDetailsService request status.
 */
interface VFAGetFraudDetailsListener {

    /**
     * Callback method to handle getFraudDetailsService failure.
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [error] instance of [VFAError].
     *
     */
    fun getFraudDetailsFailure(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        error: VFAError
    )

    /**
     * Callback method to manage getFraudDetailsService success
     *
     * @param [visaFraudAlertsUi] instance of [VisaFraudAlertsUIInterface].
     * @param [vfaGetFraudDetailsUIResponse] instance of [VFAGetFraudDetailsUIResponse].
     *
     */
    fun getFraudDetailsSuccess(
        visaFraudAlertsUi: VisaFraudAlertsUIInterface,
        vfaGetFraudDetailsUIResponse: VFAGetFraudDetailsUIResponse
    )
}
