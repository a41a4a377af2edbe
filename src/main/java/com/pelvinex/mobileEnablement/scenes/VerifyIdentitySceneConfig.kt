/*
 * Groups a title and subtitle label, a list of radio-button item states and the state of one
 * bottom button.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.radiobutton.component.RadioButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * T only fixes the value type shared by every RadioButtonUiState item; this class does nothing
 * else with it.
 */
data class VerifyIdentitySceneConfig<T>(
    val titleLabel: StringValue,
    val subtitleLabel: StringValue,
    val itemsState: List<RadioButtonUiState<T>>,
    val bottomButton: ButtonUiState,
)
