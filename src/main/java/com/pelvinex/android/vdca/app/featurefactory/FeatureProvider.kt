/*
 * Resolves feature names to controllers for the registry. Only CardActivationFeature's name yields
 * a controller, built anew on each call from the app's current state. Every other name gives null.
 */
package com.pelvinex.android.vdca.app.featurefactory

import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.UserSession
import com.pelvinex.android.mep.login.composeDeviceCredentials
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.feature.FeatureController
import com.pelvinex.android.vdca.app.resolver.Resolver
import com.pelvinex.android.vdca.app.telemetry.ContextEnrichingSink
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature

class FeatureProvider : Resolver {

	override fun resolve(feature: String): FeatureController? {
		if (feature == CardActivationFeature.FEATURE_NAME) {
			// All arguments are read at resolve time, and the logged-out flag is the negation of
			// isLoggedIn. SessionHolder.getSession() must be non-null, or !! throws
			// NullPointerException. The sink wraps that session so submitted events gain the
			// default attributes.
			return CardActivationFeature(
					VMCPApplication.getAppContext(),
					StringResolver(),
					FeatureUtils.isPinManagementEnabled(),
					AppState.getInstance().localStore.timestamp,
					!UserSession.getInstance().isLoggedIn(),
					composeDeviceCredentials(),
					ActivationServices.getServices(),
					ContextEnrichingSink(SessionHolder.getSession()!!),
			)
		}

		return null
	}
}
