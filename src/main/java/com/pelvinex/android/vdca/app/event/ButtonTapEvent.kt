/*
 * Tags ButtonTapParams with EventType.BUTTON_TAP and exposes them as AnalyticsEvent attributes.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2 as ButtonTapParams

class ButtonTapEvent(params: ButtonTapParams) : AnalyticsEvent(EventType.BUTTON_TAP, params)
