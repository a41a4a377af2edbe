package com.pelvinex.loginUi.scenes.tac

/**
 * Forwards to the view model's continue handler.
 */
internal class ContinueClickLambda(
    private val viewModel: TacViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onContinueClicked()
    }
}
