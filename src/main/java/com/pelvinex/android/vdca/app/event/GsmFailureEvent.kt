/*
 * Tags MessageEvent params with EventType.GSM_FAILURE. GsmSuccessEvent takes the same params type.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.MessageEvent

class GsmFailureEvent(params: MessageEvent) : AnalyticsEvent(EventType.GSM_FAILURE, params)
