/*
 * Groups a button's required state with a config and Modifier that both have defaults, so
 * Button(state) fills the full width.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

data class Button(
    val state: ButtonUiState,
    val config: ButtonUiConfig = ButtonUiConfig(),
    val modifier: Modifier = Modifier.fillMaxWidth()
)
