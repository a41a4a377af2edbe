package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.DeviceDetails

class UserEventsEvent(params: DeviceDetails) : AnalyticsEvent(EventType.USER_EVENTS, params)
