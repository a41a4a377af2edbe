/*
 * Holds one event's data, user and general property maps plus its EventKey type.
 */
package com.pelvinex.android.vdca.app.batch

import com.pelvinex.android.vdca.app.config.EventKey

data class MemoryCachedEvent(
    val eventData: Map<String, Any>,
    val userProperty: Map<String, Any>,
    val generalProperty: Map<String, Any>,
    val eventType: EventKey
)
