package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Shows an enabled and a disabled PRIMARY button side by side. isLoading and icon are omitted, so
 * the ButtonUiState defaults apply.
 */
internal val MultiButtonPreview2 = @Composable {
    MultiButtonComponent(
        buttons = listOf(
            Button(
                uiState = ButtonUiState(
                    title = "Register".asStringValue(),
                    action = Preview2RegisterAction,
                    isEnabled = true,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
            Button(
                uiState = ButtonUiState(
                    title = "Login".asStringValue(),
                    action = Preview2LoginAction,
                    isEnabled = false,
                ),
                uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
        ),
    )
}
