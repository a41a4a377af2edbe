/*
 * Reports a button tap by fixing the category to BUTTON_TAP and the action to BUTTON, with the
 * screen payload supplying the parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenPayload
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class ButtonTapEvent(screenPayload: ScreenPayload) : AnalyticsEventBase(
    category = EventType2.BUTTON_TAP,
    action = EventSource.BUTTON,
    payload = screenPayload
)
