/*
 * Reports a screen load by fixing the category to SCREEN_LOAD and the action to SCREEN_LOAD, with
 * the screen event supplying the parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenEvent4
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class ScreenLoadEvent(screenEvent: ScreenEvent4) : AnalyticsEventBase(
    category = EventType2.SCREEN_LOAD,
    action = EventSource.SCREEN_LOAD,
    payload = screenEvent
)
