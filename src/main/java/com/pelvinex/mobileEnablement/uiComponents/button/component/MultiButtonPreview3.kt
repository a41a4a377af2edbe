/*
 * Renders two subtitled buttons, each with a label, a subtitle and an explicit icon resource id.
 * Neither button sets its own config or onClick. A single ButtonUiConfig with the SUBTITLED style
 * goes to MultiButtonComponent itself, and every other ButtonUiState field keeps its default.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val MultiButtonPreview3 = @Composable {
    MultiButtonComponent(
        multiButtonUiState = listOf(
            Button(
                state = ButtonUiState(
                    label = "Email".asStringValue(),
                    subtitle = "We will send you a verification code to dasd@asda.asd.".asStringValue(),
                    iconResId = 0,
                ),
            ),
            Button(
                state = ButtonUiState(
                    label = "Text message".asStringValue(),
                    subtitle = "We will send you a verification code to xxx.xx.xx-9329.".asStringValue(),
                    iconResId = 0,
                ),
            ),
        ),
        config = ButtonUiConfig(buttonStyle = ButtonStyle.SUBTITLED),
    )
}
