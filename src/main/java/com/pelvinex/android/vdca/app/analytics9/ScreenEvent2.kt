package com.pelvinex.android.vdca.app.analytics9

import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.GsmLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.pushprovisioning.model.AnalyticsConfig

/**
 * [AnalyticsPayload] of a global status message shown on a screen: adds the message's label.
 */
class ScreenEvent2 private constructor(builder: ScreenEventBuilder) :
    AnalyticsPayload(builder.screenName, builder.flowName, builder.analyticsConfig) {

    private val gsmLabel: GsmLabel? = builder.gsmLabel

    override fun buildParams(): Map<String, Any?> {
        val params = mutableMapOf<String, Any>()
        MapUtils.putIfNotNull(params, KEY_GSM_LABEL, gsmLabel?.value)
        return super.buildParams() + params
    }

    class ScreenEventBuilder {
        var screenName: ScreenName? = null
            private set
        var flowName: FlowName? = null
            private set
        var gsmLabel: GsmLabel? = null
            private set
        var analyticsConfig: AnalyticsConfig? = null
            private set

        fun setScreenName(screenName: ScreenName?): ScreenEventBuilder = apply { this.screenName = screenName }

        fun setFlowName(flowName: FlowName?): ScreenEventBuilder = apply { this.flowName = flowName }

        fun setGsmLabel(gsmLabel: GsmLabel?): ScreenEventBuilder = apply { this.gsmLabel = gsmLabel }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?): ScreenEventBuilder =
            apply { this.analyticsConfig = analyticsConfig }

        fun build(): ScreenEvent2 = ScreenEvent2(this)
    }

    private companion object {
        const val KEY_GSM_LABEL = "gsm_label"
    }
}
