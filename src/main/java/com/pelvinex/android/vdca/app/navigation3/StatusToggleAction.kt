/*
 * Sends one analytics event chosen by the payment view model's status: ACTIVE tracks SourceCustom
 * and any other value tracks Standard. The status is read on each call, so the event reflects the
 * status when the action runs, not when it was built. invoke forwards to it, so the object can be
 * passed as a () -> Unit callback.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.destination.SectionDestinations
import com.pelvinex.android.vdca.app.destination.SourceDestinations
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus

internal class StatusToggleAction(private val item: PaymentViewModel) : Function0<Unit> {
    fun onInnerModelObservation() {
        if (item.getPaymentStatus() == PaymentStatus.ACTIVE) {
            AnalyticsManager.tracker.track(SourceDestinations.SourceBase.SourceCustom)
        } else {
            AnalyticsManager.tracker.track(SectionDestinations.Section.Standard)
        }
    }

    override fun invoke() {
        onInnerModelObservation()
    }
}
