/*
 * Renders a password reset screen entirely from a ResetPasswordConfig and holds no state of its
 * own. ResetPasswordScene fills the top, middle and bottom slots of BasicScene with, in order, the
 * title and subtitle, a new password input with its hint list, and the action button. Both
 * previews build their config through resetPasswordSample. They differ only in whether the new
 * password input carries an InputError, so the error look can be compared with the plain form.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.scenes.subComponentes.PasswordHintComponent
import com.pelvinex.mobileEnablement.scenes.subComponentes.PasswordHintConfig
import com.pelvinex.mobileEnablement.scenes.subComponentes.PasswordHintState
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputError
import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiComponents.textview.component.SubtitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Every label and state is read from config, so the screen changes only when it is redrawn with a
 * new config. The test tag strings set in this function are the names that Compose UI tests look
 * these nodes up by.
 */
@Composable
fun ResetPasswordScene(config: ResetPasswordConfig) {
    // The button's modifier pads it by the navigationBarsIgnoringVisibility insets. These insets
    // count the navigation bars even while the bars are hidden, so the bottom slot stays clear of
    // that area either way.
    BasicScene(
        top = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleTextView(
                    label = config.titleLabel.get(),
                    modifier = Modifier.testTag("resetPasswordTitle"),
                )
                // This 8 dp spacer is the only gap between the title and the subtitle, which the
                // Column stacks top-aligned and start-aligned.
                Spacer(modifier = Modifier.height(8.dp))
                SubtitleTextView(
                    label = config.subtitleLabel.get(),
                    modifier = Modifier.testTag("resetPasswordSubtitle"),
                )
            }
        },
        middle = {
            PasswordHintComponent(
                state = PasswordHintState(
                    newPassword = config.newPassword,
                    hintLabel = config.hintLabel,
                    hints = config.hints
                ),
                config = PasswordHintConfig(
                    passwordInputTestTag = "etEnterNewPassword",
                    hintLabelTestTag = "resetPasswordHintLabel",
                    hintsTestTag = "resetPasswordHintValue"
                )
            )
        },
        bottom = {
            ButtonUi(
                config.resetPasswordButton,
                Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
                config = ButtonUiConfig(testTag = "btPrimaryAction"),
            )
        }
    )
}


/**
 * Sample config for the previews; error is shown on the new password field when given.
 */
private fun resetPasswordSample(error: InputError? = null) = ResetPasswordConfig(
    titleLabel = "Reset password".asStringValue(),
    subtitleLabel = "Enter a new password.".asStringValue(),
    hintLabel = "Must include at least one of each:".asStringValue(),
    hints = listOf("Upper case letter".asStringValue(), "Lower case letter".asStringValue(), "Number".asStringValue()),
    newPassword = createNewInput(label = "New password".asStringValue(), error = error),
    resetPasswordButton = ButtonUiState(label = "Reset password".asStringValue()),
)

/**
 * Preview of the form before validation.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun ResetPasswordPreview() {
    // VisaTheme wraps the scene so that components reading theme values get them in the preview
    // too.
    VisaTheme {
        ResetPasswordScene(
            resetPasswordSample()
        )
    }
}

/**
 * This preview shows the same form as ResetPasswordPreview, but the sample gets an InputError of
 * type MessageType.ERROR, which resetPasswordSample passes to createNewInput for the new password
 * field.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun ResetPasswordErrorPreview() {
    VisaTheme {
        // The error is built here rather than in the sample, so the sample's null default keeps
        // the other preview free of errors.
        ResetPasswordScene(
            resetPasswordSample(
                InputError(
                    "Your password does not match the requirements.".asStringValue(),
                    type = MessageType.ERROR
                )
            )
        )
    }
}
