/*
 * Bundles display settings for a text input: test tag, visual transformation, keyboard
 * capitalization, autocorrect, label alignment and background mode.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.VisualTransformation

import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode

/**
 * Every property has a default, so InputUiConfig() gives no tag, untransformed text, autocorrect
 * on and a light background.
 */
data class InputUiConfig(
    val testTag: String? = null,
    val visualTransformation: VisualTransformation = VisualTransformation.None,
    val keyboardCapitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    val autoCorrect: Boolean = true,
    val centerLabel: Alignment = Alignment.CenterStart,
    val backgroundMode: BackgroundMode = BackgroundMode.LIGHT,
)
