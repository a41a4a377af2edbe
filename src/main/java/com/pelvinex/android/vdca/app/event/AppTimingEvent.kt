/*
 * Tags AppTimingParams with EventType.APP_TIMING. The params type is distinct from the base
 * AnalyticsEvent class.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent as AppTimingParams

class AppTimingEvent(params: AppTimingParams) : AnalyticsEvent(EventType.APP_TIMING, params)
