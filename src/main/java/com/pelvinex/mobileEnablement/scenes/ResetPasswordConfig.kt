/*
 * Groups the title, subtitle and hint labels, the password hint list, the new-password input and
 * the reset button state for a password reset screen.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * newPassword and resetPasswordButton are var, so they can be reassigned after construction, while
 * the labels and hints stay read-only.
 */
data class ResetPasswordConfig (
    val titleLabel: StringValue,
    val subtitleLabel: StringValue,
    val hintLabel: StringValue,
    val hints: List<StringValue>,
    var newPassword: InputUiState,
    var resetPasswordButton: ButtonUiState
)
