/*
 * Holds what the code-entry scene shows: header texts, the code input and the button states.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * The change-email button must be passed but may be null; the footer and show-email button default
 * to null.
 */
data class EnterOtpState(
    // Header
    val title: StringValue,
    val subtitle: StringValue,
    val changeEmailButton: ButtonUiState?,

    // OTP Input
    val otpInput: InputUiState,

    // Buttons
    val sendAnotherButton: ButtonUiState,
    val continueButton: ButtonUiState,
    val footer: StringValue? = null,
    val showEmailButton: ButtonUiState? = null
)
