/*
 * Holds the display state of an email-change screen as text values, an email input, a terms
 * checkbox and four buttons.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Every field is a val, so any change needs a new instance, for example through copy().
 */
data class ChangeEmailState(
    val title: StringValue,
    val subtitle: StringValue,
    val emailInput: InputUiState,
    val acceptTerms: StringValue,
    val tacCheckbox: CheckboxUiState,
    val tacButton: ButtonUiState,
    val continueButton: ButtonUiState,
    val cancelButton: ButtonUiState
)
