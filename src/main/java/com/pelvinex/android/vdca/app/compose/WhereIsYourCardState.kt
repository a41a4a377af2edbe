/*
 * State for a scene asking where the card is, holding the exist, lost and stolen checkbox states
 * plus continue and back buttons.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class WhereIsYourCardState(
    val title: StringValue,
    val subtitle: StringValue,
    val existCheckbox: CheckboxUiState,
    val lostCheckbox: CheckboxUiState,
    val stolenCheckbox: CheckboxUiState,
    val continueButton: ButtonUiState,
    val backButton: ButtonUiState
)
