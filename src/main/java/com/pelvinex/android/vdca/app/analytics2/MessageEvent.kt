/*
 * Represents a message analytics event. MessageEventBuilder collects the screen, flow and message
 * text, the event copies the message in init, and toMap adds a label entry and a message entry to
 * BaseEvent's map. Unlike the other events here, its constructor is public, so it can be created
 * without calling build.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName

class MessageEvent(private val builder: MessageEventBuilder) : BaseEvent(builder.screenName, builder.flowName) {

    private var eventMessage: String? = null

    init {
        // Read once here, so later changes to the builder do not affect the event.
        eventMessage = builder.eventMessage
    }

    /**+
     * Prepare the GSM Event as Map
     * @return [Map]
     */
    override fun toMap(): Map<String, Any?> {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        // The label is written directly as a map entry with a fixed value, not through the
        // eventLabel property.
        MapUtils.putIfNotNull(map, EventLabel.EVENT_LABEL.value, EventLabel.EVENT_GSM.value)
        MapUtils.putIfNotNull(map, EventLabel.EVENT_GSM.value, eventMessage)
        // Right-hand entries win on duplicate keys, so these replace any BaseEvent entry that uses
        // the same key.
        return super.toMap() + map
    }

    data class MessageEventBuilder(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var eventMessage: String? = null
    ) {

        fun screenName(screenName: ScreenName?) = apply { this.screenName = screenName }

        fun flowName(flowName: FlowName?) = apply { this.flowName = flowName }

        fun eventMessage(eventMessage: String?) = apply { this.eventMessage = eventMessage }

        fun build(): MessageEvent {
            return MessageEvent(this)
        }

        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, eventMessage=$eventMessage)"
        }
    }
}
