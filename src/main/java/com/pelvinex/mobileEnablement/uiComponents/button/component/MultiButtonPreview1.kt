package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Three enabled, non-loading PRIMARY buttons with every state field given explicitly. Style is set
 * on each button, and no group-level config is passed. Each button has its own action object, so
 * the three entries stay distinguishable.
 */
internal val MultiButtonPreview1 = @Composable {
    MultiButtonComponent(
        buttons = listOf(
            Button(
                uiState = ButtonUiState(
                    title = "Activate".asStringValue(),
                    isEnabled = true,
                    isLoading = false,
                    icon = 0,
                    action = Preview1ActivateAction,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
            Button(
                uiState = ButtonUiState(
                    title = "Register".asStringValue(),
                    isEnabled = true,
                    isLoading = false,
                    icon = 0,
                    action = Preview1RegisterAction,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
            Button(
                uiState = ButtonUiState(
                    title = "Login".asStringValue(),
                    isEnabled = true,
                    isLoading = false,
                    icon = 0,
                    action = Preview1LoginAction,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
        ),
    )
}
