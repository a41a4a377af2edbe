package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Shows the screen with constant state: an empty email field and an unchecked box. Every callback
 * ignores its input, so typing or tapping never changes what is displayed. Only viewTerms sets an
 * icon; confirm and cancel show labels alone.
 */
internal val changeEmailSceneLambda1: @Composable () -> Unit = {
    ChangeEmailScene(
        state = ChangeEmailState(
            title = "Change Email".asStringValue(),
            detail = "Change your profile email and accept the terms and conditions.".asStringValue(),
            newEmailInput = InputUiState(
                inputValue = "",
                hint = "Email Address".asStringValue(),
                onValueChange = { _ -> }
            ),
            acceptTerms = "Accept terms".asStringValue(),
            acceptTermsCheckbox = CheckboxUiState(
                checked = false,
                label = "I agree to the terms and conditions, privacy policy and software license, and that messages can be sent to my email address in accordance with these.".asStringValue(),
                onCheckedChange = { }
            ),
            viewTerms = ButtonUiState(
                label = "View Terms and Conditions".asStringValue(),
                icon = R.drawable.ic_vpds_maximize,
                onClick = { }
            ),
            confirm = ButtonUiState(
                label = "Continue".asStringValue(),
                onClick = { }
            ),
            cancel = ButtonUiState(
                label = "Cancel".asStringValue(),
                onClick = { }
            )
        )
    )
}
