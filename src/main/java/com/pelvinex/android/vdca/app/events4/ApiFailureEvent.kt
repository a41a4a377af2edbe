/*
 * Reports an API failure by fixing the category to API_FAILURE and the action to API, and passing
 * the error report on as the payload.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ErrorReport
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class ApiFailureEvent(errorReport: ErrorReport) : AnalyticsEventBase(
    category = EventType2.API_FAILURE,
    action = EventSource.API,
    payload = errorReport
)
