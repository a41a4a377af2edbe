/*
 * Tags UxErrorParams with EventType.UX_ERROR, and the base class maps them to attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent5 as UxErrorParams

class UxErrorEvent(params: UxErrorParams) : AnalyticsEvent(EventType.UX_ERROR, params)
