/*
 * Builds a composable lambda that passes three primary-styled buttons to MultiButtonComponent.
 * Each button has enabled set, loading off and an explicit icon resource id. Labels go through
 * asStringValue before they reach ButtonUiState. Each button gets its own action object from this
 * package, so no two onClick values are the same instance.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val MultiButtonPreview1 = @Composable {
    // Each ButtonUiState here passes every argument except subtitle, so only subtitle takes its
    // default value.
    MultiButtonComponent(
        multiButtonUiState = listOf(
            Button(
                state = ButtonUiState(
                    label = "Activate".asStringValue(),
                    enabled = true,
                    loading = false,
                    iconResId = 0,
                    onClick = Preview1ActivateAction,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
            Button(
                state = ButtonUiState(
                    label = "Register".asStringValue(),
                    enabled = true,
                    loading = false,
                    iconResId = 0,
                    onClick = Preview1RegisterAction,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
            Button(
                state = ButtonUiState(
                    label = "Login".asStringValue(),
                    enabled = true,
                    loading = false,
                    iconResId = 0,
                    onClick = Preview1LoginAction,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
        ),
    )
}
