/*
 * Builds an EventSink2 by picking a transport from the EventTarget variant and wrapping it in a
 * BufferingEventSink, so callers only ever use the buffered submit path. With no explicit target,
 * the Firebase engine is built from the given provider.
 */
package com.pelvinex.android.vdca.app.analytics8

import com.pelvinex.android.vdca.app.analytics8.EventTarget.ConfigTarget
import com.pelvinex.android.vdca.app.analytics8.EventTarget.ContextTarget
import com.pelvinex.android.vdca.app.tagmanager.FirebaseEngine
import com.pelvinex.android.vdca.app.tagmanager.TagContainerTracker

object AnalyticsFactory {
    @JvmStatic fun createSink(
        provider: ContextProvider,
        target: EventTarget = ContextTarget(provider),
        config: AnalyticsConfig? = null,
        label: String? = null
    ): EventSink2 {
        // EventTarget is sealed, so this when covers every variant and needs no else branch.
        val transport = when (target) {
            is ContextTarget ->
                FirebaseEngine(target.provider, config, label)
            is ConfigTarget ->
                TagContainerTracker(target.name!!, target.count, target.context!!)
        }

        return BufferingEventSink(transport)
    }
}
