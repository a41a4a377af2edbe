package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import com.pelvinex.android.vdca.app.fraudalertui.FraudAlertsUiSdk

object VisaFraudAlertsUIInterfaceFactory {

    /**
     * This method creates and returns a new instance of [FraudAlertsUiSdk].
     *
     * @return Instance of [VisaFraudAlertsUIInterface].
     */
    fun createVisaFraudAlertsUIInterface(): VisaFraudAlertsUIInterface {
        // Every call builds a new instance; nothing is cached or shared between callers.
        return FraudAlertsUiSdk()
    }
}
