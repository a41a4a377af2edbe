package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputError
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$CardEligibilitySceneKt` {
    /**
     * The card number input sets isReadOnly and isSensitive explicitly. The expiry input leaves
     * both to the InputUiState defaults.
     */
    internal val lambda_1: @Composable () -> Unit =
        @Composable {
            // The expiry value is four digits with no separator, and its MM/YY message is tagged
            // HINT. Both onValueChange handlers ignore input, so the shown values never change.
            CardEligibilityScene(
                state =
                    CardEligibilityState(
                        title = "Enter Card Details".asStringValue(),
                        subTitle = "Please enter your card number and expiration date.".asStringValue(),
                        secondaryTitle = "Card Details".asStringValue(),
                        cardNumberInputState =
                            InputUiState(
                                value = "4144 7751",
                                label = "Card Number".asStringValue(),
                                isReadOnly = false,
                                isSensitive = false,
                                onValueChange = {},
                            ),
                        cardExpiryInputState =
                            InputUiState(
                                value = "0525",
                                label = "Expires".asStringValue(),
                                error =
                                    InputError(
                                        internalErrorMessage = "MM/YY".asStringValue(),
                                        messageType = MessageType.HINT,
                                    ),
                                onValueChange = {},
                            ),
                        continueButtonState =
                            ButtonUiState(
                                text = "Continue".asStringValue(),
                                onClick = {},
                            ),
                    ),
            )
        }
}
