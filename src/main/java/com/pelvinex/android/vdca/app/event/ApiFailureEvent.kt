/*
 * Labels ErrorEvent params with EventType.API_FAILURE for the shared attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent

class ApiFailureEvent(params: ErrorEvent) : AnalyticsEvent(EventType.API_FAILURE, params)
