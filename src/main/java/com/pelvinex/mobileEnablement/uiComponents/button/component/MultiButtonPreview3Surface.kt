/*
 * Hosts MultiButtonPreview3 in a full-width Material Surface filled with the current MaterialTheme
 * background color, so the buttons draw over that background.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val MultiButtonPreview3Surface = @Composable {
    Surface(
        modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colors.background,
    ) { MultiButtonPreview3() }
}
