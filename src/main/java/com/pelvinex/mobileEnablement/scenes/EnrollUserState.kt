/*
 * Holds all text and control state for an enrollment screen in one data class. It covers headings,
 * five input fields, password hints, a terms checkbox with its button, and a continue button.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * As a data class, a change is made through copy(), for example a new emailInput only. Equality
 * compares all fifteen fields.
 */
data class EnrollUserState(
    val title: StringValue,
    val subtitle: StringValue,
    val yourInformation: StringValue,
    val signinInformation: StringValue,
    val firstnameInput: InputUiState,
    val lastnameInput: InputUiState,
    val emailInput: InputUiState,
    val usernameInput: InputUiState,
    val passwordInput: InputUiState,
    val hintLabel: StringValue,
    val hints: List<StringValue>,
    val termsInformation: StringValue,
    val tacCheckbox: CheckboxUiState,
    val tacButton: ButtonUiState,
    val continueButton: ButtonUiState
)
