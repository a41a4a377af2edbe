/*
 * Immutable state for a review scene: a title, a subtitle, a list of card states, and submit and
 * back button states.
 */
package com.pelvinex.android.vdca.app.compose

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class LetsReviewSceneState(
    val title: StringValue,
    val subtitle: StringValue,
    val cardItems: List<CardState>,
    val submitButton: ButtonUiState,
    val backButton: ButtonUiState
)
