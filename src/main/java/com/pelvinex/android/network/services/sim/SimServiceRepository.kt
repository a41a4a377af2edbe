/*
 * Receives ISimServiceAPI and an AppIdentity through constructor injection and keeps both as
 * private fields.
 */
package com.pelvinex.android.network.services.sim

import com.pelvinex.android.vdca.app.network.AppIdentity
import javax.inject.Inject

class SimServiceRepository @Inject constructor(
    private val api: ISimServiceAPI,
    private val sessionStore: AppIdentity
)
