/*
 * Tags TrackingEvent params with EventType.PAYMENT_FAILED, the same params type as PaymentEvent.
 */
package com.pelvinex.android.vdca.app.event

import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent

class PaymentFailedEvent(params: TrackingEvent) : AnalyticsEvent(EventType.PAYMENT_FAILED, params)
