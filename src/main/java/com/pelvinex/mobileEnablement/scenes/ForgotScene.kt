/*
 * Renders the two forgot-credential screens from one shared layout, which differ only in the
 * string woven into their test tags. Both public entry points delegate to ForgotSceneInternal,
 * which fills BasicScene's top, middle and bottom slots with a title and subtitle, a single input,
 * and a full-width continue button. The text comes from the config's labels, the input is bound to
 * config.value, and the button uses config.continueButton, so the caller supplies all state and
 * actions.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.InputLayout
import com.pelvinex.mobileEnablement.uiComponents.textview.component.SubtitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiUtil.get

@Composable
fun ForgotPasswordScene(config: ForgotSceneConfig) {
    // The tag suffix "Password" yields tags such as tvForgotPasswordText, etForgotEnterPassword
    // and btForgotPasswordPrimaryAction.
    ForgotSceneInternal(config, "Password")
}

@Composable
fun ForgotEmailScene(config: ForgotSceneConfig) {
    // This scene uses the suffix "Username", not "Email", so its tags read tvForgotUsernameText,
    // etForgotEnterUsername and so on.
    ForgotSceneInternal(config, "Username")
}

/**
 * testTag is only a suffix spliced into each child's test tag, so changing it renames every tag in
 * the scene.
 */
@Composable
fun ForgotSceneInternal(config: ForgotSceneConfig, testTag: String) {
    BasicScene(
        top = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleTextView(config.titleLabel.get(), modifier = Modifier.testTag("tvForgot${testTag}Text"))
                Spacer(modifier = Modifier.height(8.dp))
                SubtitleTextView(config.subtitleLabel.get(), modifier = Modifier.testTag("tvForgot${testTag}Subtitle"))
            }
        },
        middle = {
            InputLayout {
                // The field is bound to config.value as passed in by the caller, and this
                // composable keeps no input state of its own.
                InputUi(state = config.value, config = InputUiConfig("etForgotEnter${testTag}"))
            }

        },
        bottom = {
            ButtonUi(config.continueButton,
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
                ButtonUiConfig("btForgot${testTag}PrimaryAction")
            )
        }
    )
}

@Preview
@Composable
fun ForgotScenePreview() {
    VisaTheme {
        // Rendered inside VisaTheme with the sample ForgotSceneConfig.
        ForgotSceneLambdas.lambda1()
    }
}
