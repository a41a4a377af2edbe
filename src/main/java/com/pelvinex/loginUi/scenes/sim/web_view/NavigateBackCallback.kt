/*
 * Zero-argument callback forwarding every call to the model's navigateBack.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

class NavigateBackCallback(
    private val model: SimWebViewViewModel
) : () -> Unit {
    override fun invoke() {
        model.navigateBack()
    }
}
