package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.compose.PurchaseData
import com.pelvinex.android.vdca.app.info.DisplayItem
import com.pelvinex.android.vdca.app.analytics6.SessionConfig
import com.pelvinex.android.vdca.app.analytics6.TextDecoder
import com.pelvinex.android.vdca.app.analytics6.ValueSink
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFATransaction

/**
 * Dismissal [Function0] that reports [DisplayItem.SimpleItem.ActionItem] and then updates the selection of the view
 * model for the given [transaction] and [alert] with `false`.
 *
 * @property viewModel the view model containing the context required for capture and processing of the dismissal.
 * @property transaction the [VFATransaction] details related to the dismissal.
 * @property alert the alert details being presented for the given [transaction].
 *
 * @constructor Creates a [DismissAlertAction] with the provided values.
 */
class DismissAlertAction(
    private val viewModel: PurchaseDetailViewModel,
    private val transaction: VFATransaction,
    private val alert: PurchaseData) : Function0<Unit> {

    override fun invoke() {
        val args = arrayOfNulls<Any>(1)
        args[0] = TextDecoder
        (SessionConfig.resolveStore(args, 554130, -554130, System.identityHashCode(args[0])) as ValueSink<DisplayItem>)
            .accept(DisplayItem.SimpleItem.ActionItem)
        viewModel.updateSelection(transaction, alert, false)
    }
}
