package com.pelvinex.android.vdca.app.analytics6

data class AnalyticEvent(
    val eventName: String,
    val eventLabel: String,
    @get:JvmName("getScreenName") val screenName: String?,
    @get:JvmName("shouldOverrideFlowName") val flowNameOverrideEnabled: Boolean = false,
    val parameters: Map<String, Any> = linkedMapOf()
) {
    override fun toString(): String {
        return "VivaAnalyticEvent(eventName=$eventName, eventLabel=$eventLabel, screenName=$screenName," +
            " flowNameOverrideEnabled=$flowNameOverrideEnabled, parameters=$parameters)"
    }
}
