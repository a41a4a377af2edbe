/*
 * Posts one viewed event whose type depends on the card's payment status, through a suspend method
 * that takes a CoroutineScope.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.eventbus.EventBuses
import com.pelvinex.android.vdca.app.events.ActivePaymentEvent
import com.pelvinex.android.vdca.app.events.InactivePaymentEvent
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that posts the viewed event for the card's payment status.
 */
private class StatusUpdateCoroutine(
    private val cardOnFile: PaymentViewModel,
) {
    suspend fun invokeWithScope(scope: CoroutineScope) {
        // Each call posts exactly one event: status ACTIVE gives the Active Viewed event, and
        // every other status gives the Inactive one.
        EventBuses.appEvents().post(
            if (cardOnFile.getPaymentStatus() == PaymentStatus.ACTIVE) {
                ActivePaymentEvent.Viewed
            } else {
                InactivePaymentEvent.Viewed
            },
        )
    }
}
