package com.pelvinex.android.vdca.app.fraudreview

import kotlinx.coroutines.flow.update

/**
 * Hides the bottom sheet by setting its state to `null`.
 */
internal class HideSheetLambda(
    private val owner: PurchaseDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        owner.loadingDialog.update { null }
    }
}
