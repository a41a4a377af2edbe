/*
 * Bundles a list of event ids and event entities with one client entity and one user property
 * entity.
 */
package com.pelvinex.android.vdca.app.batch

import com.pelvinex.android.vdca.app.entity.ClientEntity
import com.pelvinex.android.vdca.app.entity.EventEntity
import com.pelvinex.android.vdca.app.entity.UserPropertyEntity

data class MepAnalyticsRequestData
    (val eventIDList: List<Long>,
     val eventEntityList: List<EventEntity>,
     val client: ClientEntity, val userProperty: UserPropertyEntity
)
