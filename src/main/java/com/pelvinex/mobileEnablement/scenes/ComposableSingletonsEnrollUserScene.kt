package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsEnrollUserScene {
    internal val lambda1: @Composable () -> Unit = @Composable {
        // Every handler is a no-op and every field value is fixed, so interacting never changes
        // what is shown.
        EnrollUserScene(EnrollUserState(
            title = asStringValue("Enroll"),
            subTitle = asStringValue("Create sign-in information for this app"),
            yourInfoTitle = asStringValue("Your information"),
            signInInfoTitle = asStringValue("Sign in information"),
            firstName = InputUiState(
                value = "",
                labelText = asStringValue("First Name"),
                onValueChange = {}
            ),
            lastName = InputUiState(
                value = "",
                labelText = asStringValue("Last Name"),
                onValueChange = {}
            ),
            emailAddress = InputUiState(
                value = "",
                labelText = asStringValue("Email Address"),
                onValueChange = {}
            ),
            userName = InputUiState(
                value = "",
                labelText = asStringValue("Create username"),
                onValueChange = {}
            ),
            password = InputUiState(
                value = "",
                labelText = asStringValue("Create password"),
                fieldConfig = ProtectedFieldConfig(
                    showContentDesc = asStringValue("Show Password"),
                    hideContentDesc = asStringValue("Hide Password")
                ),
                onValueChange = {}
            ),
            passwordHintTitle = asStringValue("Must include at least one of each:"),
            passwordHintValues = listOf(
                asStringValue("Upper case letter"),
                asStringValue("Lower case letter"),
                asStringValue("Number")
            ),
            termsTitle = asStringValue("Terms and Privacy"),
            termsCheckbox = CheckboxUiState(
                isChecked = false,
                labelText = asStringValue(
                    "I agree to the terms and conditions, privacy policy and software license, " +
                        "and that messages can be sent to my email address in accordance with these."
                ),
                onCheckedChange = {}
            ),
            termsButton = ButtonUiState(
                text = asStringValue("View Terms and Conditions"),
                icon = R.drawable.ic_vpds_maximize,
                onClick = {}
            ),
            continueButton = ButtonUiState(
                text = asStringValue("Continue"),
                primaryAction = true,
                onClick = {}
            )
        ))
    }
}
