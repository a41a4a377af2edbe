package com.pelvinex.android.vdca.app.analytics9

import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.pushprovisioning.model.AnalyticsConfig

/**
 * [AnalyticsPayload] of a link tapped on a screen: adds the link's label.
 */
class ScreenEvent3 private constructor(builder: Builder) :
    AnalyticsPayload(builder.screenName, builder.flowName, builder.analyticsConfig) {

    private val linkLabel: AnalyticsAction? = builder.linkLabel

    override fun buildParams(): Map<String, Any?> {
        val params = mutableMapOf<String, Any>()
        MapUtils.putIfNotNull(params, KEY_LINK_LABEL, linkLabel?.value)
        return super.buildParams() + params
    }

    class Builder {
        var screenName: ScreenName? = null
            private set
        var flowName: FlowName? = null
            private set
        var linkLabel: AnalyticsAction? = null
            private set
        var analyticsConfig: AnalyticsConfig? = null
            private set

        fun setScreenName(screenName: ScreenName?): Builder = apply { this.screenName = screenName }

        fun setFlowName(flowName: FlowName?): Builder = apply { this.flowName = flowName }

        fun setLinkLabel(linkLabel: AnalyticsAction?): Builder = apply { this.linkLabel = linkLabel }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?): Builder =
            apply { this.analyticsConfig = analyticsConfig }

        fun build(): ScreenEvent3 = ScreenEvent3(this)
    }

    private companion object {
        const val KEY_LINK_LABEL = "link_label"
    }
}
