/*
 * Passes two primary buttons to MultiButtonComponent, the first enabled and the second disabled,
 * so both enabled states render in one composition. loading and iconResId are left out, so they
 * take ButtonUiState's default values.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val MultiButtonPreview2 = @Composable {
    MultiButtonComponent(
        multiButtonUiState = listOf(
            Button(
                state = ButtonUiState(
                    label = "Register".asStringValue(),
                    onClick = Preview2RegisterAction,
                    enabled = true,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
            Button(
                state = ButtonUiState(
                    label = "Login".asStringValue(),
                    onClick = Preview2LoginAction,
                    enabled = false,
                ),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.PRIMARY),
            ),
        ),
    )
}
