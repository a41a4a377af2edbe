package com.pelvinex.android.vdca.app.fraudreview

import kotlinx.coroutines.flow.update

/**
 * Clears the bottom sheet state to `null`.
 */
internal class ClearDetailLambda(
    private val owner: PurchaseDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        owner.loadingDialog.update { null }
    }
}
