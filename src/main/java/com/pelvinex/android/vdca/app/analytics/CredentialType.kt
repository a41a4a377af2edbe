package com.pelvinex.android.vdca.app.analytics

/** Credential values the analytics events report. */
object CredentialType {

    /** Keys of the sourced-value events (AnalyticsTracker.trackEventType); [value] is the name the events carry. */
    enum class EventKey(val value: String) {
        /** The app went to the background (ActivityTracker). */
        BACKGROUND("background");
    }
}
