/*
 * Reports an API success by fixing the category to API_SUCCESS and the action to API, with the API
 * event as the payload.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics9.ApiEvent
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2

class ApiSuccessEvent(apiEvent: ApiEvent) : AnalyticsEventBase(
    category = EventType2.API_SUCCESS,
    action = EventSource.API,
    payload = apiEvent
)
