/*
 * Tags DeviceDetails params with EventType.USER_EVENTS. AbandonmentEvent takes the same underlying
 * type.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo as DeviceDetails

class UserEventsEvent(params: DeviceDetails) : AnalyticsEvent(EventType.USER_EVENTS, params)
