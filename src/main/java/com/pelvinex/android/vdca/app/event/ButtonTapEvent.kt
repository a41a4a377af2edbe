package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.params.ButtonTapParams

class ButtonTapEvent(params: ButtonTapParams) : AnalyticsEvent(EventType.BUTTON_TAP, params)
