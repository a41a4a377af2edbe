package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2 as ButtonToggleParams

/**
 * Button toggle analytics event.
 *
 * @param params Params for button toggle event.
 */
class ButtonToggleEvent(params: ButtonToggleParams) : AnalyticsEvent(EventType.BUTTON_TOGGLE, params)
