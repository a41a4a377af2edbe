/*
 * Reports a modal load by fixing the category to MODAL_LOAD and the action to MODAL, with the
 * screen tracking supplying the parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenTracking
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class ModalLoadEvent(screenTracking: ScreenTracking) : AnalyticsEventBase(
    category = EventType2.MODAL_LOAD,
    action = EventSource.MODAL,
    payload = screenTracking
)
