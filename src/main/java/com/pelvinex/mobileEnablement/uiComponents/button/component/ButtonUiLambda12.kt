/*
 * Renders a disabled SECONDARY-style ButtonUi labelled "test" with iconResId 0 under testTag
 * "ButtonUiSecondaryPreview"; buttonUiLambda13 passes the same label, description, icon, enabled
 * value and style, differing only in testTag and handler.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val buttonUiLambda12: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "test".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = 0,
            enabled = false,
            onClick = buttonUiLambda12OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiSecondaryPreview",
            buttonStyle = ButtonStyle.SECONDARY,
        )
    )
}
