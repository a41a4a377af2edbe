/*
 * Builds one fixed, fully populated EnrollUserState and passes it to EnrollUserScene, so the scene
 * renders without live data. All five text inputs are created through createNewInput with an empty
 * value and a no-op onChanged, and the checkbox and both buttons also get empty handlers, so user
 * actions change nothing. Every visible string goes through asStringValue before it enters the
 * state. Only passwordInput receives a ProtectedFieldConfig, which carries the content
 * descriptions for showing and hiding its value.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Because this is an object, lambda1 is created once and every reference shares that same
 * instance.
 */
object ComposableSingletonsEnrollUserScene {
    /**
     * lambda1 takes no parameters, so callers supply nothing and cannot change the sample values.
     */
    internal val lambda1: @Composable () -> Unit = @Composable {
        // The state is built inside the lambda body, so each invocation constructs a new
        // EnrollUserState. The checkbox starts unchecked, hints holds three entries after
        // hintLabel, and only tacButton sets an icon.
        EnrollUserScene(EnrollUserState(
            title = "Enroll".asStringValue(),
            subtitle = "Create sign-in information for this app".asStringValue(),
            yourInformation = "Your information".asStringValue(),
            signinInformation = "Sign in information".asStringValue(),
            firstnameInput = createNewInput(
                value = "",
                label = "First Name".asStringValue(),
                onChanged = {}
            ),
            lastnameInput = createNewInput(
                value = "",
                label = "Last Name".asStringValue(),
                onChanged = {}
            ),
            emailInput = createNewInput(
                value = "",
                label = "Email Address".asStringValue(),
                onChanged = {}
            ),
            usernameInput = createNewInput(
                value = "",
                label = "Create username".asStringValue(),
                onChanged = {}
            ),
            passwordInput = createNewInput(
                value = "",
                label = "Create password".asStringValue(),
                protectedFieldConfig = ProtectedFieldConfig(
                    contentDescriptionShowValue = "Show Password".asStringValue(),
                    contentDescriptionHideValue = "Hide Password".asStringValue()
                ),
                onChanged = {}
            ),
            hintLabel = "Must include at least one of each:".asStringValue(),
            hints = listOf(
                "Upper case letter".asStringValue(),
                "Lower case letter".asStringValue(),
                "Number".asStringValue()
            ),
            termsInformation = "Terms and Privacy".asStringValue(),
            tacCheckbox = CheckboxUiState(
                value = false,
                label = (
                    "I agree to the terms and conditions, privacy policy and software license, " +
                        "and that messages can be sent to my email address in accordance with these."
                ).asStringValue(),
                onChanged = {}
            ),
            tacButton = ButtonUiState(
                label = "View Terms and Conditions".asStringValue(),
                iconResId = R.drawable.ic_vpds_maximize,
                onClick = {}
            ),
            continueButton = ButtonUiState(
                label = "Continue".asStringValue(),
                onClick = {}
            )
        ))
    }
}
