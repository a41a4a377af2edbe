/*
 * EventTracker is a process-wide singleton that turns a name and parameters into an Event, stamps
 * it with the category and source stored at setup, and submits it to a sink built by
 * AnalyticsFactory. initialize must run before track or onEvent, because all three fields are
 * lateinit and otherwise throw on first access.
 */
package com.pelvinex.android.vdca.app.events3

import android.content.Context
import com.pelvinex.android.vdca.app.analytics8.AnalyticsFactory
import com.pelvinex.android.vdca.app.analytics8.ContextProvider as AppContextProvider
import com.pelvinex.android.vdca.app.analytics8.EventSink2

object EventTracker: EventListener2
{
    @JvmStatic
    private lateinit var sender: EventSink2
    @JvmStatic
    private lateinit var source: String
    @JvmStatic
    private lateinit var category: String

    // Calling initialize again replaces the sink, category and source for all later events.
    fun initialize(context: Context, category: String, source: String) {
        sender = AnalyticsFactory.createSink(ContextProvider(context))
        this.category = category
        this.source = source
    }

    fun track(name: String, params: Map<String, Any>?) {
        onEvent(Event(name, params))
    }


    // Overwrites any category or source already set on the event with the tracker's values.
    override fun onEvent(event: Event) {
        event.setCategory(category)
        event.setSource(source)
        event.getExtras()
        sender.submit(event)
    }

    // Adapts the Context given to initialize to the ContextProvider interface the factory expects.
    private class ContextProvider(private val context: Context) :
        AppContextProvider {
        override fun provideContext(): Context {
            return this.context
        }
    }
}
