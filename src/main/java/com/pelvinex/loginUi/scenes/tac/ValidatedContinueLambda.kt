package com.pelvinex.loginUi.scenes.tac

/**
 * Runs the validation check with ContinueClickLambda as the follow-up action.
 */
internal class ValidatedContinueLambda(
    private val viewModel: TacViewModel,
    private val isValid: Boolean,
) : () -> Unit {
    override fun invoke() {
        viewModel.checkValidation(isValid, ContinueClickLambda(viewModel))
    }
}
