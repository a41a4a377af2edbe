/*
 * Tags DebugParams with EventType.DEBUG, and the base class maps them to attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent4 as DebugParams

class DebugEvent(params: DebugParams) : AnalyticsEvent(EventType.DEBUG, params)
