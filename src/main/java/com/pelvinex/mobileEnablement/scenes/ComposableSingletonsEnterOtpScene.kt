package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsEnterOtpScene {
    internal val lambda1: @Composable () -> Unit = @Composable {
        // Sample state with a code already filled in; all handlers do nothing.
        EnterEnrollOtpScene(EnterOtpState(
            title = asStringValue("Enter Code"),
            description = asStringValue("Please enter the code we sent you."),
            email = ButtonUiState(
                text = asStringValue("Change email"),
                onClick = {}
            ),
            code = InputUiState(
                value = "342343",
                labelText = asStringValue("Code"),
                onValueChange = {}
            ),
            sendAnotherCode = ButtonUiState(
                text = asStringValue("Send another code"),
                icon = R.drawable.ic_vpds_refresh,
                onClick = {}
            ),
            continueButton = ButtonUiState(
                text = asStringValue("Continue"),
                enabled = false,
                onClick = {}
            ),
            problemInfo = asStringValue("Having trouble?\nPlease contact us at support@bank.example."),
            hideEmail = ButtonUiState(
                text = asStringValue("Hide email"),
                icon = R.drawable.ic_vpds_hide,
                onClick = {}
            )
        ))
    }
}
