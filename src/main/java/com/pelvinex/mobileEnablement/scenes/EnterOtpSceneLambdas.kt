/*
 * Holds two composable lambdas for the code-entry scene. lambda1 renders EnterOtpScenePreview as
 * it stands. lambda2 builds one fixed EnterOtpState and passes it to EnterLoginOtpScene. Every
 * click and change handler in that state is an empty lambda.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:function-naming")
internal object EnterOtpSceneLambdas {
    /**
     * Delegates straight to EnterOtpScenePreview and adds no state of its own.
     */
    internal val lambda1 =
        @Composable {
            EnterOtpScenePreview()
        }

    @Suppress("ktlint:standard:function-naming")
    internal val lambda2 =
        @Composable {
            // Every state field is filled except changeEmailButton, which is null. continueButton
            // is built with enabled = false even though otpInput already holds a six-digit value.
            // The state is rebuilt from literals with empty handlers, so taps and typing are not
            // acted on here.
            EnterLoginOtpScene(
                state =
                    EnterOtpState(
                        title = "Enter Code".asStringValue(),
                        subtitle = "Please enter the code we sent you.".asStringValue(),
                        changeEmailButton = null,
                        otpInput =
                            createNewInput(
                                value = "342343",
                                label = "Code".asStringValue(),
                                onChanged = {},
                            ),
                        sendAnotherButton =
                            ButtonUiState(
                                label = "Send another code".asStringValue(),
                                iconResId = R.drawable.ic_vpds_refresh,
                                onClick = {},
                            ),
                        continueButton =
                            ButtonUiState(
                                label = "Continue".asStringValue(),
                                enabled = false,
                                onClick = {},
                            ),
                        footer = "Having trouble?\nPlease contact us at support@bank.example.".asStringValue(),
                        showEmailButton =
                            ButtonUiState(
                                label = "Show email".asStringValue(),
                                iconResId = R.drawable.ic_vpds_show,
                                onClick = {},
                            ),
                    ),
            )
        }
}
