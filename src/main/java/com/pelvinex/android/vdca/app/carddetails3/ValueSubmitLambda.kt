package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

/**
 * Forwards the values of both input states to the owner.
 */
internal class ValueSubmitLambda(
    private val owner: CardDetailsViewModel,
    private val oldState: InputUiState,
    private val newState: InputUiState
) : () -> Unit {
    override fun invoke() {
        owner.submit(oldState.value, newState.value)
    }
}
