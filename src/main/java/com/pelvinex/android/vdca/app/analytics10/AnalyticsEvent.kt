/*
 * Holds one analytics event's name, label, optional screen name and parameters; toString prints
 * them under a different fixed type name.
 */
package com.pelvinex.android.vdca.app.analytics10

data class AnalyticsEvent(val eventName: String, val eventLabel: String, val screenName: String?, val parameters: Map<String, Any?>) {
    override fun toString(): String {
        return "VisaOIDAnalyticsEvent(eventName=$eventName, eventLabel=$eventLabel, screenName=$screenName, parameters=$parameters)"
    }
}
