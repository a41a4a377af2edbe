/*
 * Renders a HYPERLINK-style ButtonUi with label "test", iconResId 0 and enabled false under
 * testTag "ButtonUiHyperlinkPreview"; buttonUiLambda15 keeps this style but adds a long label and
 * a drawable icon.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val buttonUiLambda14: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "test".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = 0,
            enabled = false,
            onClick = buttonUiLambda14OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiHyperlinkPreview",
            buttonStyle = ButtonStyle.HYPERLINK,
        )
    )
}
