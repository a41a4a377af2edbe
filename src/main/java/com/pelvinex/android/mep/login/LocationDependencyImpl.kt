/*
 * Reports location as available only when the locator-service feature is enabled and the shared
 * local store returns a non-null, non-empty list of location types; every other case gives false.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.loginUi.dependencies.LoginLocationDependency

class LocationDependencyImpl : LoginLocationDependency {

    override fun isLocationAvailable(): Boolean {
        val nav = AppState.getInstance()
        // The && short-circuits, so the store is not read at all when the feature is off.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.LOCATOR_SERVICE) &&
            nav.localStore.getLocationTypes() != null
        ) {
            val locationTypes = nav.localStore.getLocationTypes()
            if (locationTypes.isNotEmpty()) {
                return true
            }
        }
        return false
    }
}
