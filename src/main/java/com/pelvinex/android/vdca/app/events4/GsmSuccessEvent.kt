/*
 * Reports a GSM success by fixing the category to SUCCESS_GSM and the action to GSM, with the
 * screen report params supplying the event parameters.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ScreenReportParams
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class GsmSuccessEvent(screenReportParams: ScreenReportParams) : AnalyticsEventBase(
    category = EventType2.SUCCESS_GSM,
    action = EventSource.GSM,
    payload = screenReportParams
)
