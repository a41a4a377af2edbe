package com.pelvinex.android.vdca.app.bridge

import com.pelvinex.android.vdca.app.fraudalerts.FraudAlertManager

object AnalyticsWrapperFactory {
    fun wrap(listener: FraudAlertListener): FraudAlertView {
        return FraudAlertManager(listener)
    }
}
