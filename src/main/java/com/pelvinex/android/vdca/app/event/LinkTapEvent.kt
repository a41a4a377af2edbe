/*
 * Tags LinkTapParams with EventType.LINK_TAP, and the base class maps them to attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5 as LinkTapParams

class LinkTapEvent(params: LinkTapParams) : AnalyticsEvent(EventType.LINK_TAP, params)
