/*
 * Renders a disabled PRIMARY-style ButtonUi with a long label and an icon drawable taken from
 * androidx.core's R rather than an app resource, under testTag
 * "ButtonUiPrimaryLongTextWithIconPreview".
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import androidx.core.R
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Label and description are wrapped by asStringValue before reaching ButtonUiState, and clicks
 * route to the empty buttonUiLambda2OnClick.
 */
internal val buttonUiLambda2: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "This is possibly multiline label which was causing issues on older implementation".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = R.drawable.notify_panel_notification_icon_bg,
            enabled = false,
            onClick = buttonUiLambda2OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiPrimaryLongTextWithIconPreview",
            buttonStyle = ButtonStyle.PRIMARY,
        )
    )
}
