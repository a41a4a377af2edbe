/*
 * Screen-view analytics event assembled through a Builder. The builder collects a screen name,
 * flow name, label and config, and build passes the builder itself to the private constructor,
 * which forwards the values to AnalyticsEvent and then sets eventLabel.
 */
package com.pelvinex.android.vdca.app.analytics7

import com.pelvinex.vdca.analyticsShared.AnalyticsConfig

/**
 * Each nullable builder value goes through toString, so an unset screen or flow name arrives as
 * the text "null" rather than null, and toMap therefore includes it.
 */
class ScreenViewEvent private constructor(builder: Builder) : AnalyticsEvent(builder.getScreenName().toString(), builder.getFlowName().toString(), builder.getAnalyticsConfig()) {

    init {
        // Gets the same toString conversion, so an unset label becomes "null".
        eventLabel = builder.getEventLabel().toString()
    }

    override fun toMap(): Map<String, Any?> {
        return super.toMap()
    }

    /**
     * As a data class the Builder has equals, hashCode and copy over its four private properties.
     * Setters return the builder for chaining and may be called in any order, and each build
     * creates a new event from the current values.
     */
    data class Builder(
        private var screenName: String? = null,
        private var flowName: String? = null,
        private var eventLabel: String? = null,
        private var analyticsConfig: AnalyticsConfig? = null
    ) {

        fun setScreenName(screenName: String?) = apply { this.screenName = screenName }
        fun getScreenName() = screenName

        fun setFlowName(flowName: String?) = apply { this.flowName = flowName }
        fun getFlowName() = flowName

        fun setEventLabel(eventLabel: String?) = apply { this.eventLabel = eventLabel }
        fun getEventLabel() = eventLabel

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?) = apply { this.analyticsConfig = analyticsConfig }
        fun getAnalyticsConfig() = analyticsConfig

        fun build() = ScreenViewEvent(this)
    }
}
