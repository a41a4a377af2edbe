/*
 * No-argument action that calls showRemoveState on the given card status view model.
 */
package com.pelvinex.android.vdca.app.dialog

import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel

class RemoveStateAction(
    private val viewModel: CardStatusViewModel,
) : (() -> Unit) {
    override fun invoke() = viewModel.showRemoveState()
}
