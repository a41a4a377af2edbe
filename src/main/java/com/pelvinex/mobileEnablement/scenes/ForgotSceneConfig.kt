/*
 * Holds the labels, input state and continue button state for a forgot scene.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * The input and button are var, so they can be reassigned on an instance, unlike the labels.
 */
data class ForgotSceneConfig(
    val titleLabel: StringValue,
    val subtitleLabel: StringValue,
    var value: InputUiState,
    var continueButton: ButtonUiState,
)
