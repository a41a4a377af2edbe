package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.params.UxErrorParams

class UxErrorEvent(params: UxErrorParams) : AnalyticsEvent(EventType.UX_ERROR, params)
