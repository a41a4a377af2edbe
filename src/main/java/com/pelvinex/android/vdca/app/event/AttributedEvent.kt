/*
 * Labels AttributedParams with a caller-chosen EventType, and AnalyticsEvent flattens them into
 * its attribute map.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent2 as AttributedParams

class AttributedEvent(action: EventType, params: AttributedParams) : AnalyticsEvent(action, params)
