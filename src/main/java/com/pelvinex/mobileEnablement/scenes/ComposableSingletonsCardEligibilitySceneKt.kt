/*
 * Holds one composable lambda that renders CardEligibilityScene from a fixed CardEligibilityState
 * containing sample card input fields. Every callback in that state is an empty lambda, so the
 * scene's inputs and button never change it.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputError
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsCardEligibilitySceneKt {
    /**
     * Created once in this object and shared by all callers.
     */
    internal val lambda_1: @Composable () -> Unit =
        @Composable {
            // The card number field is prefilled with "4144 7751". The expiry field starts with
            // the four digits "0525" and gets an InputError whose type is MessageType.HINT, so
            // "MM/YY" goes in the error slot but is marked as a hint. Both onChanged handlers and
            // the Continue onClick are empty, so edits and taps leave this state unchanged.
            CardEligibilityScene(
                state =
                    CardEligibilityState(
                        title = "Enter Card Details".asStringValue(),
                        subtitle = "Please enter your card number and expiration date.".asStringValue(),
                        cardDetailsTitle = "Card Details".asStringValue(),
                        cardNumberInput =
                            createNewInput(
                                value = "4144 7751",
                                label = "Card Number".asStringValue(),
                                onChanged = {},
                            ),
                        cardExpiryInput =
                            createNewInput(
                                value = "0525",
                                label = "Expires".asStringValue(),
                                error =
                                    InputError(
                                        message = "MM/YY".asStringValue(),
                                        type = MessageType.HINT,
                                    ),
                                onChanged = {},
                            ),
                        continueButton =
                            ButtonUiState(
                                label = "Continue".asStringValue(),
                                onClick = {},
                            ),
                    ),
            )
        }
}
