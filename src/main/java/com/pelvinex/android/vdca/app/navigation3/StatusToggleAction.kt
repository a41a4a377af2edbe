package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.destination.SectionDestinations
import com.pelvinex.android.vdca.app.destination.SourceDestinations
import com.pelvinex.android.vdca.app.navigation.NavigationCoordinator
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus

internal class StatusToggleAction(private val item: PaymentViewModel) : Function0<Unit> {
    fun onInnerModelObservation() {
        if (item.getPaymentStatus() == PaymentStatus.ACTIVE) {
            NavigationCoordinator.source.select(SourceDestinations.SourceBase.SourceCustom)
        } else {
            NavigationCoordinator.source.select(SectionDestinations.Section.Standard)
        }
    }

    override fun invoke() {
        onInnerModelObservation()
    }
}
