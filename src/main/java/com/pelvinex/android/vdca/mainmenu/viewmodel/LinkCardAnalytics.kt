/*
 * Builds and posts analytics events for the push-notification card-linking flow. Each method fills
 * one builder with a label, a screen name and FlowName.PUSH_NOTIFICATION, then wraps the built
 * event in a ButtonTapEvent, ScreenLoadEvent or ModalLoadEvent and registers it with
 * SessionHolder. The methods keep no state and can be called in any order.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent

object LinkCardAnalytics {

    /**
     * The only method here that reports ScreenName.PUSH_NOTIFICATION; every other method reports
     * CARD_SCREEN.
     */
    fun trackPushNotification() {
        val event = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.PUSH_NOTIFICATION)
            .setScreenName(ScreenName.PUSH_NOTIFICATION)
            .setFlowName(FlowName.PUSH_NOTIFICATION)
            .build()
        SessionHolder.register(ButtonTapEvent(event))
    }

    fun trackConfirmTransaction() {
        val event = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.CONFIRM_TRANSACTION)
            .setScreenName(ScreenName.CARD_SCREEN)
            .setFlowName(FlowName.PUSH_NOTIFICATION)
            .build()
        SessionHolder.register(ButtonTapEvent(event))
    }

    /**
     * The time string is inserted through formatString into the SCREEN_LOAD_TIME label exactly as
     * the caller passes it, with no parsing or validation here.
     */
    fun trackScreenLoadTime(time: String) {
        val event = TrackingEvent2.EventBuilder()
            .setStringLabel(EventLabel.SCREEN_LOAD_TIME.formatString(time))
            .setScreenName(ScreenName.CARD_SCREEN)
            .setFlowName(FlowName.PUSH_NOTIFICATION)
            .build()
        SessionHolder.register(ScreenLoadEvent(event))
    }

    fun trackPlaceholder(data: String) {
        val event = TrackingEvent2.EventBuilder()
            .setStringLabel(EventLabel.PLACE_HOLDER.formatString(data))
            .setScreenName(ScreenName.CARD_SCREEN)
            .setFlowName(FlowName.PUSH_NOTIFICATION)
            .build()
        SessionHolder.register(ScreenLoadEvent(event))
    }

    /**
     * Uses AnalyticsEvent3 with a fixed event label and posts it as a modal load rather than a
     * button tap or screen load.
     */
    fun trackCaseClosed() {
        val event = AnalyticsEvent3.Builder()
            .setEventLabel(EventLabel.CASE_CLOSED)
            .setScreenName(ScreenName.CARD_SCREEN)
            .setFlowName(FlowName.PUSH_NOTIFICATION)
            .build()
        SessionHolder.register(ModalLoadEvent(event))
    }
}
