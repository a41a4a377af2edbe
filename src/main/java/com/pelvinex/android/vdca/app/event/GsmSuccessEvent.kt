/*
 * Tags MessageEvent params with EventType.GSM_SUCCESS. Only the action differs from
 * GsmFailureEvent.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.MessageEvent

class GsmSuccessEvent(params: MessageEvent) : AnalyticsEvent(EventType.GSM_SUCCESS, params)
