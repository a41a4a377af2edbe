package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.params.ApiSuccessParams

class ApiSuccessEvent(params: ApiSuccessParams) : AnalyticsEvent(EventType.API_SUCCESS, params)
