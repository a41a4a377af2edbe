package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Disabled HYPERLINK button with a short label; buttonUiLambda15 covers the long-label case in
 * this style.
 */
internal val buttonUiLambda14: @Composable () -> Unit = {
    ButtonUi(
        uiState = ButtonUiState(
            label = "test".asStringValue(),
            description = "description".asStringValue(),
            hasIcon = true,
            painterResId = 0,
            enabled = false,
            onClick = buttonUiLambda14OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiHyperlinkPreview",
            style = ButtonStyle.HYPERLINK,
        )
    )
}
