package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

@Suppress("ktlint:standard:function-naming")
internal object ForgotSceneLambdas {
    @Suppress("ktlint:standard:function-naming")
    internal val lambda1 =
        @Composable {
            // The email field starts empty and both callbacks do nothing, so the input never
            // updates. The trailing empty string fills ForgotSceneInternal's second parameter by
            // position.
            ForgotSceneInternal(
                config =
                    ForgotSceneConfig(
                        title = "Enter Email Address".asStringValue(),
                        subtitle =
                            "To retrieve your username, please enter an email address associated with your account.".asStringValue(),
                        input =
                            InputUiState(
                                value = "",
                                placeholder = "Email Address".asStringValue(),
                                onValueChange = { },
                            ),
                        submit =
                            ButtonUiState(
                                label = "Submit".asStringValue(),
                                onClick = { },
                            ),
                    ),
                "",
            )
        }
}
