/*
 * Immutable value grouping the service context, HTTP configuration and locale that a feature runs
 * with.
 */
package com.pelvinex.android.vdca.app.feature

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import java.util.Locale

data class FeatureContext(
        val environmentConfig: ServiceContext,
        val httpConfig: HttpConfiguration,
        val locale: Locale
)
