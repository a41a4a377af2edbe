package com.pelvinex.android.vdca.app.reporter

import com.pelvinex.android.vdca.app.session6.Holder
import com.pelvinex.android.vdca.app.tracker.WalletEventTracker
import com.pelvinex.pushprovisioning.model.AnalyticsConfig

object AnalyticsReporter {

    // Installs a new link-card flow tracker that reports with the given config.
    fun reportConfig(analyticsConfig: AnalyticsConfig? = null) {
        // Replaces whatever tracker Holder held before; a null config is passed through as is.
        Holder.setSession(WalletEventTracker(analyticsConfig))
    }

}
