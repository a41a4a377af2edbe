/*
 * Renders a pair of secondary-styled buttons, register enabled and login disabled, with onClick
 * actions from this package. The SECONDARY style is set on each Button and also on the config
 * passed to MultiButtonComponent, so both levels agree. loading and iconResId keep their
 * ButtonUiState defaults.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val MultiButtonPreview4 = @Composable {
    MultiButtonComponent(
        multiButtonUiState = listOf(
            Button(
                state = ButtonUiState(
                    label = "Register".asStringValue(),
                    onClick = Preview4RegisterAction,
                    enabled = true,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY),
            ),
            Button(
                state = ButtonUiState(
                    label = "Login".asStringValue(),
                    onClick = Preview4LoginAction,
                    enabled = false,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY),
            ),
        ),
        config = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY),
    )
}
