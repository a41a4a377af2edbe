/*
 * Reports a link tap by fixing the category to LINK_TAP and the action to LINK, with the screen
 * event supplying the parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenEvent3
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class LinkTapEvent(screenEvent: ScreenEvent3) : AnalyticsEventBase(
    category = EventType2.LINK_TAP,
    action = EventSource.LINK,
    payload = screenEvent
)
