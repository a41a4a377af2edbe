package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Same ButtonUiState and SECONDARY style as buttonUiLambda12; only the testTag
 * ButtonUiSecondaryDisabledPreview differs.
 */
internal val buttonUiLambda13: @Composable () -> Unit = {
    ButtonUi(
        uiState = ButtonUiState(
            label = "test".asStringValue(),
            description = "description".asStringValue(),
            hasIcon = false,
            painterResId = 0,
            enabled = false,
            onClick = buttonUiLambda13OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiSecondaryDisabledPreview",
            style = ButtonStyle.SECONDARY,
        )
    )
}
