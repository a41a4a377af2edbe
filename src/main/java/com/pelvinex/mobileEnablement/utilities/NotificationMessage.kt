/*
 * Pairs a filter string with an optional intent, and compares messages by both fields.
 */
package com.pelvinex.mobileEnablement.utilities

import android.content.Intent

class NotificationMessage(
    public val filter: String,
    public val intent: Intent? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationMessage) return false

        if (filter != other.filter) return false
        // Intent keeps Object's equals, so this passes only for the same intent instance or two
        // nulls.
        if (intent != other.intent) return false
        return true
    }

    override fun hashCode(): Int {
        var result = filter.hashCode()
        // A null intent adds 0, in line with equals treating two null intents as equal.
        result = 31 * result + (intent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationMessage(filter=$filter, intent=$intent)"
    }
}
