/*
 * Holds one composable lambda that renders ForgotSceneInternal with a fixed ForgotSceneConfig: an
 * email-address prompt, an input whose value starts as an empty string, and a Submit button.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:function-naming")
internal object ForgotSceneLambdas {
    @Suppress("ktlint:standard:function-naming")
    internal val lambda1 =
        @Composable {
            // An empty string is passed positionally as the second argument. onChanged and onClick
            // are empty lambdas, so typed input and taps on Submit are not acted on here.
            ForgotSceneInternal(
                config =
                    ForgotSceneConfig(
                        titleLabel = "Enter Email Address".asStringValue(),
                        subtitleLabel =
                            "To retrieve your username, please enter an email address associated with your account.".asStringValue(),
                        value =
                            createNewInput(
                                value = "",
                                label = "Email Address".asStringValue(),
                                onChanged = { },
                            ),
                        continueButton =
                            ButtonUiState(
                                label = "Submit".asStringValue(),
                                onClick = { },
                            ),
                    ),
                "",
            )
        }
}
