/*
 * An event type with a message; the title is mutable and defaults to null.
 */
package com.pelvinex.android.vdca.app.sy

data class GsmEvent(val gsmEventType: GsmEventType, val message: String, var title: String? = null)
