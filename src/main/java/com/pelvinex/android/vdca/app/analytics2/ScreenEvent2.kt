/*
 * Defines a screen analytics event that carries only the screen, flow and label handled by
 * BaseEvent, built through a chained Builder. Its map is BaseEvent's map unchanged.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName

class ScreenEvent2 private constructor(builder: Builder) : BaseEvent(builder.screenName,
        builder.flowName) {

    init {
        setEventLabel(builder.eventLabel)
    }

    override fun toMap(): Map<String, Any> {
        return super.toMap()
    }

    data class Builder(var screenName: ScreenName? = null, var flowName: FlowName? = null, var eventLabel: EventLabel? = null) {

        fun screenName(screenName: ScreenName): Builder {
            this.screenName = screenName
            return this
        }

        fun flowName(flowName: FlowName): Builder {
            this.flowName = flowName
            return this
        }

        fun eventLabel(eventLabel: EventLabel): Builder {
            this.eventLabel = eventLabel
            return this
        }

        /**
         * No value is checked, so unset screen or flow reach BaseEvent as null.
         */
        fun build(): ScreenEvent2 {
            return ScreenEvent2(this)
        }
    }
}
