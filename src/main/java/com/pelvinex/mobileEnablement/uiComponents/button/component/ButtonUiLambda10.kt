/*
 * Renders a disabled TERTIARY-style ButtonUi with fixed text, iconResId 0 and the empty click
 * handler buttonUiLambda10OnClick.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * No testTag is passed here, so the default that ButtonUiConfig declares for testTag applies.
 */
internal val buttonUiLambda10: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "Tertiary button".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = 0,
            enabled = false,
            onClick = buttonUiLambda10OnClick,
        ),
        config = ButtonUiConfig(
            buttonStyle = ButtonStyle.TERTIARY,
        )
    )
}
