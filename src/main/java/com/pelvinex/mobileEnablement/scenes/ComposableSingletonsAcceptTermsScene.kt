/*
 * Holds two composable lambdas that each call AcceptTermsScene with one fixed AcceptTermsState.
 * That state has a title, a subtitle, an unchecked terms checkbox that already carries an
 * ERROR-type inline message, a "View Terms and Conditions" button with the maximize icon, and a
 * Continue button. Every callback is an empty lambda, so taps and checkbox changes run no code
 * from here.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxError
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.MessageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * Each member is a ready-made composable value, so a caller can invoke it directly without
 * supplying any state.
 */
object ComposableSingletonsAcceptTermsScene {
    /**
     * The bare false is passed by position, so it binds to the third constructor parameter of
     * CheckboxUiState.
     */
    internal val lambda_1: @Composable () -> Unit = {
        AcceptTermsScene(state = AcceptTermsState(title = "Accept Terms and Conditions".asStringValue(), subtitle = "To continue, you must agree to the current terms and conditions.".asStringValue(), tacCheckbox = CheckboxUiState(value = false, label = "I agree to the Terms and Conditions, Privacy Policy, and Software License, and that account messages can be sent to my email address. [configurable legal disclosure text if applicable]".asStringValue(), false, error = CheckboxError(message = "Info icon on inline error should be aligned in front (start of the line - see attachment)".asStringValue(), type = MessageType.ERROR), onChanged = { }), tacButton = ButtonUiState(label = "View Terms and Conditions".asStringValue(), iconResId = R.drawable.ic_vpds_maximize, onClick = { }), continueButton = ButtonUiState(label = "Continue".asStringValue(), onClick = { } ) ) )
    }

    /**
     * Builds exactly the same AcceptTermsState as lambda_1, argument for argument, so both render
     * the same screen.
     */
    internal val lambda_2: @Composable () -> Unit = {
        AcceptTermsScene(state = AcceptTermsState(title = "Accept Terms and Conditions".asStringValue(), subtitle = "To continue, you must agree to the current terms and conditions.".asStringValue(), tacCheckbox = CheckboxUiState(value = false, label = "I agree to the Terms and Conditions, Privacy Policy, and Software License, and that account messages can be sent to my email address. [configurable legal disclosure text if applicable]".asStringValue(), false, error = CheckboxError(message = "Info icon on inline error should be aligned in front (start of the line - see attachment)".asStringValue(), type = MessageType.ERROR), onChanged = { }), tacButton = ButtonUiState(label = "View Terms and Conditions".asStringValue(), iconResId = R.drawable.ic_vpds_maximize, onClick = { }), continueButton = ButtonUiState(label = "Continue".asStringValue(), onClick = { } ) ) )
    }
}
