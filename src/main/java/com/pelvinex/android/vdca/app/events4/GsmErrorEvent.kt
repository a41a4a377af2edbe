/*
 * Reports a GSM error by fixing the category to ERROR_GSM and the action to GSM, with the screen
 * event supplying the parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenEvent2
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class GsmErrorEvent(screenEvent: ScreenEvent2) : AnalyticsEventBase(
    category = EventType2.ERROR_GSM,
    action = EventSource.GSM,
    payload = screenEvent
)
