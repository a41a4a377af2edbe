package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo as AnalyticParams

/**
 * Abandonment analytics event.
 *
 * @param params Params for abandonment event.
 */
class AbandonmentEvent(params: AnalyticParams) : AnalyticsEvent(EventType.ABANDONMENT, params)
