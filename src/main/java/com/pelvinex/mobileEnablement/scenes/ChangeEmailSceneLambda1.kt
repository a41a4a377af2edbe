/*
 * Renders ChangeEmailScene from a fixed ChangeEmailState with an empty email input, an unchecked
 * terms checkbox, a terms button with the maximize icon, and Continue and Cancel buttons.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Every handler discards its argument and nothing is stored, so on each invocation the email input
 * starts from an empty value and the checkbox from false, whatever the user did before.
 */
internal val changeEmailSceneLambda1: @Composable () -> Unit = {
    ChangeEmailScene(
        state = ChangeEmailState(
            title = "Change Email".asStringValue(),
            subtitle = "Change your profile email and accept the terms and conditions.".asStringValue(),
            emailInput = createNewInput(
                value = "",
                label = "Email Address".asStringValue(),
                onChanged = { _ -> }
            ),
            acceptTerms = "Accept terms".asStringValue(),
            tacCheckbox = CheckboxUiState(
                value = false,
                label = "I agree to the terms and conditions, privacy policy and software license, and that messages can be sent to my email address in accordance with these.".asStringValue(),
                onChanged = { }
            ),
            tacButton = ButtonUiState(
                label = "View Terms and Conditions".asStringValue(),
                iconResId = R.drawable.ic_vpds_maximize,
                onClick = { }
            ),
            continueButton = ButtonUiState(
                label = "Continue".asStringValue(),
                onClick = { }
            ),
            cancelButton = ButtonUiState(
                label = "Cancel".asStringValue(),
                onClick = { }
            )
        )
    )
}
