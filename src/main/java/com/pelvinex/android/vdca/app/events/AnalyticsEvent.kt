package com.pelvinex.android.vdca.app.events

/**
 * Analytics events of the merchant detail screen: its view and the time it took to show (in ms, as text), reported
 * apart when the screen is shown again from the back stack.
 */
sealed class AnalyticsEvent {
    object ScreenView : AnalyticsEvent()
    data class ScreenTime(val duration: String) : AnalyticsEvent()
    object BackStackScreenView : AnalyticsEvent()
    data class BackStackScreenTime(val duration: String) : AnalyticsEvent()
}
