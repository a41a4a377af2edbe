/*
 * A suspending handler that reports one of two events, depending on whether the payment view
 * model's status is ACTIVE.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.CardListProvider
import com.pelvinex.android.vdca.app.menu.EntryFactory
import com.pelvinex.android.vdca.app.menu.ItemSourceBase
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import kotlinx.coroutines.CoroutineScope

class ReportPaymentStatusAction(
    private val payment: PaymentViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        launchTracking(scope)
    }

    /**
     * The status is read once and compared by equality. ACTIVE reports EntryFactory.Kind2.Primary,
     * and every other status reports ItemSourceBase.Default. The report runs in the caller's
     * coroutine, with no new launch in the given scope.
     */
    suspend fun launchTracking(scope: CoroutineScope) {
        val list: CardListProvider =
            if ((payment.getPaymentStatus() == PaymentStatus.ACTIVE)) EntryFactory.Kind2.Primary else ItemSourceBase.Default
        LongKeyTextDecoder.getState().onResult(list)
    }
}
