/*
 * Tells AnalyticsFactory which transport to build: the context-backed engine, or the tracker
 * configured through mutable fields.
 */
package com.pelvinex.android.vdca.app.analytics8

sealed class EventTarget {
    class ContextTarget(
        val provider: ContextProvider
    ): EventTarget()
    class ConfigTarget protected constructor(): EventTarget() {
        var name: String? = null
        var context: ContextProvider? = null
        var count: Int = 0
    }
}
