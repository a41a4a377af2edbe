package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

/**
 * Runs the submit when the inputs are valid, otherwise shows their errors.
 */
internal class ValidatedSubmitLambda(
    private val owner: CardDetailsViewModel,
    private val stateChanged: Boolean,
    private val previousState: InputUiState,
    private val currentState: InputUiState
) : () -> Unit {
    override fun invoke() {
        owner.checkValidation(stateChanged, ValueSubmitLambda(owner, previousState, currentState))
    }
}
