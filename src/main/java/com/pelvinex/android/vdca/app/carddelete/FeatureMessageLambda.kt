/*
 * Supplies the feature tag from SdkSettings for the current feature context on each invocation.
 */
package com.pelvinex.android.vdca.app.carddelete

import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext

private object FeatureMessageLambda : () -> String {
    override fun invoke() = SdkSettings.getTag(featureContext)
}
