/*
 * Hands out the FeatureRegistry, registering a FeatureProvider with it on the first call only.
 * Each getServices call builds a new FeatureContext from the app configs and the default locale.
 */
package com.pelvinex.android.vdca.app.featurefactory

import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.feature.FeatureContext
import com.pelvinex.android.vdca.app.feature.FeatureRegistry
import java.util.Locale

@SuppressWarnings("WeakerAccess")
object ActivationServices {
	// The provider is registered with the registry only on the first call.
	fun getFeatureRegistry(): FeatureRegistry {
		// Later calls return the FeatureRegistry object itself, not the result of setConfig.
		if (initialized) {
			return FeatureRegistry
		}
		initialized = true
		return FeatureRegistry.setConfig(FeatureProvider())
	}

	private var initialized = false

	private fun buildServices(): FeatureContext {
		val sessionStore = AppConfigProvider.createConfig()

		val config = AppConfigProvider.createFallbackConfig()

		// Read on every call, so a changed default locale shows up in the next context.
		val locale = Locale.getDefault()
		val params = FeatureContext(sessionStore, config, locale)

		return params
	}

	fun getServices(): FeatureContext = buildServices()
}
