/*
 * Represents a flow analytics event whose map holds only what BaseEvent produces. FlowEventBuilder
 * collects the screen, flow and label, build hands it to the private constructor, and init copies
 * the label onto the base event.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName

class FlowEvent private constructor(private val builder: FlowEventBuilder) : BaseEvent(builder.screenName, builder.flowName) {

    init {
        eventLabel = builder.eventLabel
    }

    /**+
     * Prepare the Flow Event as Map
     * @return [Map]
     */
    override fun toMap(): Map<String, Any?> {
        // Adding an empty map yields a new map with exactly BaseEvent's entries.
        return (super.toMap() + LinkedHashMap<String, Any?>())
    }

    /**
     * flowName has no fluent setter, so it is set through the property or the constructor.
     */
    data class FlowEventBuilder(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var eventLabel: EventLabel? = null
    ) {

        fun screenName(screenName: ScreenName?) = apply { this.screenName = screenName }

        fun eventLabel(eventLabel: EventLabel?) = apply { this.eventLabel = eventLabel }

        fun build(): FlowEvent {
            return FlowEvent(this)
        }

        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, eventLabel=$eventLabel)"
        }
    }
}
