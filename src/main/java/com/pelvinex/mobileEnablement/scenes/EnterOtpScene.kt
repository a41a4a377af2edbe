/*
 * Renders a one-time-code entry screen and lets two flows share one layout. Both public entry
 * points build an EnterOtpSceneConfig that holds only test tags and pass it with the state to
 * EnterOtpSceneInternal. That function fills the three slots of BasicScene. The top slot holds the
 * title, the subtitle and the optional change-email and show-email buttons. The middle slot holds
 * the code input and the resend button, and the bottom slot holds the optional footer and the
 * continue button. The text shown comes from the state, resolved through get(), so the two flows
 * can differ only in the tags exposed to UI tests.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.Position
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.SubtitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Login variant: the title tag is the same as in the enroll variant, "enrollOtpTitle", but every
 * other tag is login-specific.
 */
@Composable
fun EnterLoginOtpScene(state: EnterOtpState) {
    val config = EnterOtpSceneConfig (
        titleTag = "enrollOtpTitle",
        summaryTestTag = "tvContactSummary",
        changeEmailTestTag = "tvChangeEmail",
        codeInputTestTag = "etIdCode",
        resendButtonTestTag = "btSecondaryAction",
        continueTestTag = "btPrimaryAction",
        showEmailTestTag = "tvShowEmail"
    )

    EnterOtpSceneInternal(state, config)
}

/**
 * Enroll variant: it draws the same layout as the login scene and differs only in the test tags it
 * attaches.
 */
@Composable
fun EnterEnrollOtpScene(state: EnterOtpState) {
    val config = EnterOtpSceneConfig (
        titleTag = "enrollOtpTitle",
        summaryTestTag = "textValidateDesc",
        changeEmailTestTag = "changeEmailLink",
        codeInputTestTag = "editValidateOtp",
        resendButtonTestTag = "sendAnotherCodeLink",
        continueTestTag = "continueButton",
        showEmailTestTag = "showEmailLink"
    )

    EnterOtpSceneInternal(state, config)
}

/**
 * The opt-in is required because the continue button pads itself with
 * WindowInsets.navigationBarsIgnoringVisibility, an experimental API. That inset keeps the button
 * clear of the navigation bar's space even while the bar is hidden.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EnterOtpSceneInternal(state: EnterOtpState, config: EnterOtpSceneConfig) {
    BasicScene(
        top = {
            TitleTextView(
                state.title.get(),
                Modifier.testTag(config.titleTag)
            )

            Spacer(Modifier.height(8.dp))

            SubtitleTextView(
                state.subtitle.get(),
                Modifier.testTag(config.summaryTestTag)
            )

            state.changeEmailButton?.let {
                // The spacer sits inside let, so when changeEmailButton is null no gap is left
                // under the subtitle.
                Spacer(Modifier.height(5.dp))
                ButtonUi(
                    it,
                    Modifier
                        .fillMaxWidth(),
                    ButtonUiConfig(
                        testTag = config.changeEmailTestTag,
                        buttonStyle = ButtonStyle.HYPERLINK
                    )
                )
            }

            state.showEmailButton?.let {
                // The 44dp minimum height keeps the text-style button tall enough to tap. The 7dp
                // top and 11dp bottom padding sit inside that minimum.
                Spacer(Modifier.height(8.dp))
                ButtonUi(
                    it,
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .padding(top = 7.dp, bottom = 11.dp),
                    ButtonUiConfig(
                        testTag = config.showEmailTestTag,
                        buttonStyle = ButtonStyle.TEXT,
                        iconPosition = Position.START
                    )
                )
            }
        },
        middle = {
            InternalTitleContent(state, config)

            Spacer(Modifier.height(8.dp))

            ButtonUi(
                state.sendAnotherButton,
                Modifier
                    .fillMaxWidth(),
                ButtonUiConfig(
                    testTag = config.resendButtonTestTag,
                    buttonStyle = ButtonStyle.TERTIARY
                )
            )
        },

        bottom = {
            state.footer?.let {
                // The footer text and its 22dp spacer appear only when footer is non-null, so
                // without a footer the continue button starts the bottom slot directly.
                Text(
                    it.get(),
                    Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(22.dp))
            }

            ButtonUi(
                state.continueButton,
                Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
                ButtonUiConfig(
                    testTag = config.continueTestTag,
                )
            )
        }
    )
}

@Composable
private fun InternalTitleContent(
    state: EnterOtpState,
    config: EnterOtpSceneConfig
) {
    // Only the local copy gets titleAlign = Center, so the centered label is applied here without
    // changing the otpInput held by state.
    val updatedInput = state.otpInput.copy(
        titleAlign = TextAlign.Center
    )

    // centerLabel and the h4 style centered with TextAlign.Center both center the input, so the
    // label and the typed code line up down the middle of the screen.
    InputUi(
        updatedInput,
        config = InputUiConfig(
            testTag = config.codeInputTestTag,
            centerLabel = Alignment.Center
        ),
        textStyle = MaterialTheme.typography.h4.copy(textAlign = TextAlign.Center)
    )
}

@Composable
@Preview
fun EnterOtpScenePreview() {
    VisaTheme {
    }
}

@Composable
@Preview
fun EnterNewOtpScenePreview() {
    VisaTheme {
    }
}
