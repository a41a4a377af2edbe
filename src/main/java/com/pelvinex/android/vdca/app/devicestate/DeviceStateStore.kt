/*
 * Extends CardDataManager with a map of boolean flags keyed by transaction and two read-through
 * values. checkLoginState reads the inherited settings.isActive and userId reads the AppState
 * singleton's cache on every access, so neither keeps its own copy.
 */
package com.pelvinex.android.vdca.app.devicestate

import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.cardonfile2.BiometricTransaction
import com.pelvinex.android.vdca.base.CardDataManager

import javax.inject.Inject

class DeviceStateStore @Inject constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity) :
    CardDataManager(serviceLocator, appIdentity) {

    /**
     * Starts empty; a transaction that was never set has no entry, so get returns null rather than
     * false.
     */
    internal val flags: MutableMap<BiometricTransaction, Boolean> = mutableMapOf()

    val checkLoginState: Boolean
        get() = settings.isActive

    val userId: String
        get() = AppState.getInstance().cache.userId
}
