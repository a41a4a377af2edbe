/*
 * Bundles one checkbox's UI state with one button's UI state as a single immutable value.
 */
package com.pelvinex.mobileEnablement.scenes.subComponentes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState

data class TermsCheckboxState(val tacCheckbox: CheckboxUiState, val tacButton: ButtonUiState)
