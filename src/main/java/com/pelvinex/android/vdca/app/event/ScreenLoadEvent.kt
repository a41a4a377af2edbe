package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.params.ScreenLoadParams

class ScreenLoadEvent(params: ScreenLoadParams) : AnalyticsEvent(EventType.SCREEN_LOAD, params)
