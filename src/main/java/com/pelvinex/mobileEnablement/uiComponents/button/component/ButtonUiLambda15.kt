/*
 * Renders a disabled HYPERLINK-style ButtonUi that pairs a long single-string label with a
 * drawable from androidx.core's R class, tagged "ButtonUiHyperlinkLongTextWithIconPreview".
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import androidx.core.R
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * The state matches buttonUiLambda2 except for the click handler, so these two differ only in
 * their handler, buttonStyle and testTag.
 */
internal val buttonUiLambda15: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "This is possibly multiline label which was causing issues on older implementation".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = R.drawable.notify_panel_notification_icon_bg,
            enabled = false,
            onClick = buttonUiLambda15OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiHyperlinkLongTextWithIconPreview",
            buttonStyle = ButtonStyle.HYPERLINK,
        )
    )
}
