package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * SECONDARY is set both per button and for the group. Because the values match, the result does
 * not depend on which setting takes precedence. Login is disabled.
 */
internal val MultiButtonPreview4 = @Composable {
    MultiButtonComponent(
        buttons = listOf(
            Button(
                uiState = ButtonUiState(
                    title = "Register".asStringValue(),
                    action = Preview4RegisterAction,
                    isEnabled = true,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY),
            ),
            Button(
                uiState = ButtonUiState(
                    title = "Login".asStringValue(),
                    action = Preview4LoginAction,
                    isEnabled = false,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY),
            ),
        ),
        uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.SECONDARY),
    )
}
