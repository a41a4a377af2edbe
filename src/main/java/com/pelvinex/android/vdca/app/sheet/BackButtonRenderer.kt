/*
 * Shows a Material icon button that calls the state's click handler and draws its icon through
 * IconContentLambda.
 */
@file:JvmName("BackButtonRenderer")

package com.pelvinex.android.vdca.app.sheet

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState

@Composable fun MeIconButton(state: ButtonUiState) {
	IconButton(state.onClick) {
		IconContentLambda(state).drawIcon()
	}
}
