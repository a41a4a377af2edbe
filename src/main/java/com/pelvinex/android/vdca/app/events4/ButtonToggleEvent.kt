/*
 * Reports a button toggle by fixing the category to BUTTON_TOGGLE and the action to BUTTON, with
 * the screen payload supplying the parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenPayload
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class ButtonToggleEvent(screenPayload: ScreenPayload) : AnalyticsEventBase(
    category = EventType2.BUTTON_TOGGLE,
    action = EventSource.BUTTON,
    payload = screenPayload
)
