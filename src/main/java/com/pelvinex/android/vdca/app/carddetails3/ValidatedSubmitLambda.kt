package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

/**
 * Submits with a follow-up action when enabled, otherwise refreshes the state.
 */
internal class ValidatedSubmitLambda(
    private val owner: CardDetailsViewModel,
    private val stateChanged: Boolean,
    private val previousState: InputUiState,
    private val currentState: InputUiState
) : () -> Unit {
    override fun invoke() {
        if (owner.settingsRepository.isEnabled()) {
            owner.submitWithCallback(
                isAutoSubmit = stateChanged,
                onComplete = ValueSubmitLambda(owner, previousState, currentState)
            )
        } else {
            owner.refreshState()
        }
    }
}
