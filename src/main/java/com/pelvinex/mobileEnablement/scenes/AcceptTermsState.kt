/*
 * Immutable bundle of everything AcceptTermsScene draws. The scene only reads it.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * As a data class, it can be updated one field at a time with copy(), for example when ticking
 * tacCheckbox.
 */
data class AcceptTermsState(val title: StringValue,
                            val subtitle: StringValue,
                            val tacCheckbox: CheckboxUiState,
                            val tacButton: ButtonUiState,
                            val continueButton: ButtonUiState)
