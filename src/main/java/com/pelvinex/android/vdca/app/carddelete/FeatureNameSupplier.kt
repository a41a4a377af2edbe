package com.pelvinex.android.vdca.app.carddelete

import com.pelvinex.android.vdca.app.sdk.SdkSettings
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.getFeatureContext

class FeatureNameSupplier private constructor(): Function0<String> {
    override fun invoke() = SdkSettings.getTag(getFeatureContext())

    companion object {
        val instance = FeatureNameSupplier()
    }
}
