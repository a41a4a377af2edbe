/*
 * The single entry point through which session events are handed to a sink.
 */
package com.pelvinex.android.vdca.app.analytics8

interface EventSink2 {
    fun submit(info: SessionInfo)
}
