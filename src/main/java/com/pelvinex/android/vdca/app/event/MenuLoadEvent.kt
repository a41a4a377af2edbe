/*
 * Tags FlowEvent params with EventType.MENU_LOAD for the shared attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.FlowEvent

class MenuLoadEvent(params: FlowEvent) : AnalyticsEvent(EventType.MENU_LOAD, params)
