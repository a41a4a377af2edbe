package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.combine.setCallbackOnce

/**
 * Callback [Function0] that checks the selection of the view model: when it is set, [PopBackStackAction] is passed
 * on with the view model's navigation events, otherwise the review back dialog is shown.
 *
 * @property viewModel the [PurchaseDetailViewModel] containing context for validation and handling the invocation.
 *
 * @constructor Creates a [CheckAndRouteAction] with the provided view model.
 */
class CheckAndRouteAction(private val viewModel: PurchaseDetailViewModel) : Function0<Unit> {

    override fun invoke() {
        if (viewModel.selection.isSet()) setCallbackOnce(viewModel.navigationEvents, PopBackStackAction) else viewModel.showReviewBackDialog()
    }
}
