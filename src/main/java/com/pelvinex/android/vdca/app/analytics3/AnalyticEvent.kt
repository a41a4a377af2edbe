/*
 * Holds one analytics event as a name, a label, an optional screen name and a parameter map, with
 * value-based equality so that events with the same four fields compare and hash alike.
 */
package com.pelvinex.android.vdca.app.analytics3

class AnalyticEvent(
    val eventName: String,
    val eventLabel: String,
    val screenName: String?,
    val parameters: Map<String, Any?> = mutableMapOf()
) {

    /**
     * All four fields must match; parameters are compared with the map's own equals, so maps with
     * the same entries match whatever their implementation.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEvent) return false

        if (eventName != other.eventName) return false
        if (eventLabel != other.eventLabel) return false
        if (screenName != other.screenName) return false
        if (parameters != other.parameters) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + eventLabel.hashCode()
        // A null screen name adds 0 here, which agrees with equals treating two nulls as equal.
        result = 31 * result + (screenName?.hashCode() ?: 0)
        result = 31 * result + parameters.hashCode()
        return result
    }

    override fun toString(): String {
        return "CofAnalyticEvent(eventName=$eventName, eventLabel=$eventLabel, screenName=$screenName, parameters=$parameters)"
    }

}
