/*
 * Builds a fixed EnterOtpState and passes it to EnterEnrollOtpScene, so the code-entry scene
 * renders without live data. Every handler is an empty lambda, the code field is prefilled with a
 * sample value, and continueButton is explicitly disabled.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsEnterOtpScene {
    internal val lambda1: @Composable () -> Unit = @Composable {
        // A fresh state is built on each invocation rather than being remembered. The footer's \n
        // splits its text over two lines, and showEmailButton carries the hide label and icon.
        EnterEnrollOtpScene(EnterOtpState(
            title = "Enter Code".asStringValue(),
            subtitle = "Please enter the code we sent you.".asStringValue(),
            changeEmailButton = ButtonUiState(
                label = "Change email".asStringValue(),
                onClick = {}
            ),
            otpInput = createNewInput(
                value = "342343",
                label = "Code".asStringValue(),
                onChanged = {}
            ),
            sendAnotherButton = ButtonUiState(
                label = "Send another code".asStringValue(),
                iconResId = R.drawable.ic_vpds_refresh,
                onClick = {}
            ),
            continueButton = ButtonUiState(
                label = "Continue".asStringValue(),
                enabled = false,
                onClick = {}
            ),
            footer = "Having trouble?\nPlease contact us at support@bank.example.".asStringValue(),
            showEmailButton = ButtonUiState(
                label = "Hide email".asStringValue(),
                iconResId = R.drawable.ic_vpds_hide,
                onClick = {}
            )
        ))
    }
}
