package com.pelvinex.android.vdca.app.flow

import com.pelvinex.android.vdca.app.feature3.FeatureResult
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import java.util.Locale

/**
 * The running card activation flow as its identity screen sees it: whether it is still active and whether
 * the user's identity was verified; its completion and analytics go to the attached feature.
 */
object ActivationFlow {

    @Volatile
    private var active = false

    @Volatile
    private var verified = false

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    fun setVerified(isVerified: Boolean) {
        verified = isVerified
    }

    /** Country of an entered driver licence: the country of the locale the feature runs in. */
    fun licenseCountry(): String = Locale.getDefault().country

    fun finish(result: FeatureResult) = CardActivationFeatureBridge.notifyFeatureCompleteWithDefaults(result)

    fun trackEvent(name: String, category: String, action: String) =
        CardActivationFeatureBridge.trackFeatureEvent(category, action, name)
}
