/*
 * Builds and configures the FeatureGatewayContext for an activity. createGateway first stores the
 * session token and starts EventTracker. It then creates the context from AppConfigProvider's
 * configs and pushes a translator, listener, config update, label, icon, tags, clear callback and
 * enabled flag into it through SdkSettings. getConfig and getSessionStore cache nothing and call
 * AppConfigProvider each time. One translator is created lazily and shared by every gateway.
 */
package com.pelvinex.android.vdca.app.featurefactory

import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.events3.EventTracker
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.card5.Session
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext

object ActivationScreenFactory {

	/**
	 * Created on first use by getTranslator and reused after that; Kotlin's default lazy mode
	 * synchronizes that first creation.
	 */
	private val translatorLazy: Lazy<StringTranslator> = lazy { StringTranslator() }

	fun warmUp() {
		// No setup is needed.
	}

	private fun getTranslator(): StringTranslator = translatorLazy.value

	fun getConfig(): HttpConfiguration {
		return AppConfigProvider.createFallbackConfig()
	}

	fun getSessionStore(): ServiceContext {
		return AppConfigProvider.createConfig()
	}

	@Suppress("LongMethod")
	fun createGateway(activity: AppCompatActivity): FeatureGatewayContext {
		// Session.token is assigned before EventTracker or the gateway context is set up.
		Session.token = activity.getString(R.string.mep_error_network_unavailable_try_again)
		EventTracker.initialize(
				activity.applicationContext,
				getSessionStore().channel,
				AppEnvironmentConfig.nonProdEnvironment,
		)

		// getSessionStore is called again here, so the context gets the result of a separate
		// AppConfigProvider call from the one whose channel went to EventTracker.
		val gatewayContext = FeatureGatewayContext(getSessionStore(), getConfig(), activity)
		SdkSettings.setConfig(gatewayContext, getTranslator())
		SdkSettings.setHandler(gatewayContext, VMCPApplication.getListener())
		SdkSettings.applyConfigUpdate(gatewayContext, VMCPApplication.getConfig())
		SdkSettings.setLabel(gatewayContext, AppState.getInstance().cache.getUserId())
		SdkSettings.setIcon(
				gatewayContext,
				activity.loadCachedDrawable(R.drawable.img_default_card_art),
		)
		SdkSettings.notifyTag(gatewayContext, activity.getString(R.string.customer_support))
		SdkSettings.setTag(gatewayContext, AppState.getInstance().localStore.getAppName())
		SdkSettings.setClearCallback(gatewayContext) { AppState.getInstance().secureConfig.resetStartTime() }
		// Enabled only when the local store flag is unset and ALERT_NOTIFICATIONS is on. If the
		// flag is set the result is false, and && skips the feature check.
		SdkSettings.setEnabled(
				gatewayContext,
				!AppState.getInstance().localStore.isFlagSet() &&
					FeatureUtils.isFeatureEnabled(ApplicationFeature.ALERT_NOTIFICATIONS),
		)

		return gatewayContext
	}
}
