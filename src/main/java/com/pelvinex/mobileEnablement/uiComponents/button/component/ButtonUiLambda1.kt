/*
 * Composable lambda that ignores its Position argument and draws an empty Spacer whose width and
 * height both equal ButtonDefaults.IconSpacing.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val buttonUiLambda1: @Composable (Position) -> Unit = {
    Spacer(Modifier.size(ButtonDefaults.IconSpacing))
}
