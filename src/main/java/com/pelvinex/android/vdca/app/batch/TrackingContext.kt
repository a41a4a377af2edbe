/*
 * Holds one ServiceContext, HttpConfiguration and NetworkConfig together as three read-only
 * properties.
 */
package com.pelvinex.android.vdca.app.batch

import com.pelvinex.android.vdca.app.config.NetworkConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class TrackingContext(
    val session: ServiceContext,
    val settings: HttpConfiguration,
    val source: NetworkConfig
)
