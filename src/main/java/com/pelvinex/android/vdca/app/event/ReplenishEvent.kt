/*
 * Tags TrackingEvent params with EventType.REPLENISH, the same params type as PaymentEvent.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent

class ReplenishEvent(params: TrackingEvent) : AnalyticsEvent(EventType.REPLENISH, params)
