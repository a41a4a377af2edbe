/*
 * Holds everything CardEligibilityScene reads: three header texts, two input states and the
 * continue button state.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * continueButton is the only var property, so it can be reassigned in place, while the other
 * fields change only through a new instance, for example with copy().
 */
data class CardEligibilityState(
    val title: StringValue,
    val subtitle: StringValue,
    val cardDetailsTitle: StringValue,
    val cardNumberInput: InputUiState,
    val cardExpiryInput: InputUiState,
    var continueButton: ButtonUiState
)
