package com.pelvinex.android.vdca.app.analytics9

import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.pushprovisioning.model.AnalyticsConfig

/**
 * [AnalyticsPayload] of a call to the server: the flow and the event label of the call, without a
 * screen name.
 */
class ApiEvent private constructor(builder: ApiEventBuilder) :
    AnalyticsPayload(null, builder.flowName, builder.analyticsConfig) {

    init {
        setContext(builder.eventLabel)
    }

    class ApiEventBuilder {
        var flowName: FlowName? = null
            private set
        var eventLabel: EventLabel? = null
            private set
        var analyticsConfig: AnalyticsConfig? = null
            private set

        fun setFlowName(flowName: FlowName?): ApiEventBuilder = apply { this.flowName = flowName }

        fun setEventLabel(eventLabel: EventLabel?): ApiEventBuilder = apply { this.eventLabel = eventLabel }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?): ApiEventBuilder =
            apply { this.analyticsConfig = analyticsConfig }

        fun build(): ApiEvent = ApiEvent(this)
    }
}
