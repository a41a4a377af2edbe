/*
 * Exposes a single shared no-argument function that returns the SdkSettings tag for the cards
 * feature context.
 */
package com.pelvinex.android.vdca.app.carddelete

import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext

class FeatureNameSupplier private constructor(): Function0<String> {
    override fun invoke() = SdkSettings.getTag(featureContext)

    companion object {
        val instance = FeatureNameSupplier()
    }
}
