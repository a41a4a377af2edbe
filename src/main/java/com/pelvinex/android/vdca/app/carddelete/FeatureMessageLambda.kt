package com.pelvinex.android.vdca.app.carddelete

import com.pelvinex.android.vdca.app.settings.SdkSettings
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.getFeatureContext

private object FeatureMessageLambda : () -> String {
    override fun invoke() = SdkSettings.getTag(getFeatureContext())
}
