/*
 * Tags ScreenLoadParams with EventType.SCREEN_LOAD and exposes them as AnalyticsEvent attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2 as ScreenLoadParams

class ScreenLoadEvent(params: ScreenLoadParams) : AnalyticsEvent(EventType.SCREEN_LOAD, params)
