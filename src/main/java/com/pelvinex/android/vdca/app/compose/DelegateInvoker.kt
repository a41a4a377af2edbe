/*
 * Exposes CasesViewModel.navigateHome as a no-argument callback, such as a click handler.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.android.vdca.app.fraudreview.CasesViewModel

class DelegateInvoker(
    private val delegate: CasesViewModel,
) : () -> Unit {
    override fun invoke() = dispatch()

    fun dispatch() {
        delegate.navigateHome()
    }
}
