/*
 * Renders a SECONDARY-style ButtonUi with label "test", iconResId 0 and enabled false, tagged
 * "ButtonUiSecondaryDisabledPreview"; strings go through asStringValue before reaching
 * ButtonUiState, and clicks go to the empty buttonUiLambda13OnClick.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val buttonUiLambda13: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "test".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = 0,
            enabled = false,
            onClick = buttonUiLambda13OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiSecondaryDisabledPreview",
            buttonStyle = ButtonStyle.SECONDARY,
        )
    )
}
