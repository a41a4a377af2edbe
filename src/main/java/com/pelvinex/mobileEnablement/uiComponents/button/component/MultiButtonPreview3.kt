package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * SUBTITLED style is set once for the group, not per button. The entries pass a description and no
 * action, so the ButtonUiState default action applies.
 */
internal val MultiButtonPreview3 = @Composable {
    MultiButtonComponent(
        buttons = listOf(
            Button(
                uiState = ButtonUiState(
                    title = "Email".asStringValue(),
                    description = "We will send you a verification code to dasd@asda.asd.".asStringValue(),
                    icon = 0,
                ),
            ),
            Button(
                uiState = ButtonUiState(
                    title = "Text message".asStringValue(),
                    description = "We will send you a verification code to xxx.xx.xx-9329.".asStringValue(),
                    icon = 0,
                ),
            ),
        ),
        uiConfig = ButtonUiConfig(buttonStyle = ButtonStyle.SUBTITLED),
    )
}
