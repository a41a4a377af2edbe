/*
 * Lays out the user-enrollment screen in the three slots of the shared BasicScene: a title block
 * on top, three titled sections in the middle, and a continue button at the bottom. All text and
 * input state comes from the EnrollUserState argument. The function only arranges that state and
 * attaches a string identifier to each element, either as a testTag or through a config object.
 * The password and terms sections are handed to sub-components, whose state objects are built here
 * from fields of the same EnrollUserState.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.InputLayout
import com.pelvinex.mobileEnablement.uiComponents.textview.component.NormalTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleColumn
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.scenes.subComponentes.PasswordHintComponent
import com.pelvinex.mobileEnablement.scenes.subComponentes.PasswordHintConfig
import com.pelvinex.mobileEnablement.scenes.subComponentes.PasswordHintState
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxComponent
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxConfig
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxState
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * The opt-in is needed because WindowInsets.navigationBarsIgnoringVisibility, used on the continue
 * button, is marked experimental in Compose foundation. That inset pads the button by the
 * navigation bar's size even while the bars are hidden, so the button keeps the same position when
 * they appear or disappear.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun EnrollUserScene(state: EnrollUserState) {
    // BasicScene passes padding values into the middle slot. They are forwarded unchanged to each
    // TitleColumn, so all three sections share the same padding.
    BasicScene(
        top = {
            Column(Modifier, Arrangement.Top, Alignment.Start) {
                // Each text property of the state goes through get() before it is shown. Each view
                // gets a testTag so UI tests can find it by that string.
                TitleTextView(state.title.get(), Modifier.testTag("textEnrollTitle"))
                Spacer(modifier = Modifier.height(8.dp))
                NormalTextView(state.subtitle.get(), Modifier.testTag("textEnrollDesc"))
            }
        },
        middle = { paddingValues ->
            TitleColumn(state.yourInformation.get(), "textEnrollUserInfoTitle", paddingValues) {
                InputLayout {
                    // Both name fields use weight(1f), so they share the free width left after the
                    // 10 dp spacer equally. Only the name fields ask for sentence capitalization;
                    // email and username keep the InputUiConfig default.
                    InputUi(
                        state.firstnameInput,
                        Modifier.weight(1f),
                        InputUiConfig("editEnrollFirstName", keyboardCapitalization = KeyboardCapitalization.Sentences)
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    InputUi(
                        state.lastnameInput,
                        Modifier.weight(1f),
                        InputUiConfig("editEnrollLastName", keyboardCapitalization = KeyboardCapitalization.Sentences)
                    )
                }
                // The email field sits alone in its InputLayout, so its weight(1f) lets it take
                // all the free width.
                InputLayout {
                    InputUi(
                        state.emailInput,
                        Modifier.weight(1f),
                        InputUiConfig("editEnrollEmail")
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Divider(thickness = 2.dp)
            Spacer(modifier = Modifier.height(20.dp))
            TitleColumn(state.signinInformation.get(), "textEnrollSignInInfo", paddingValues) {
                InputLayout {
                    InputUi(
                        state.usernameInput,
                        Modifier.weight(1f),
                        InputUiConfig("editEnrollUsername")
                    )
                }
                // The password field is not drawn by an InputUi here. PasswordHintComponent draws
                // it together with the hint label and the hints, and the three strings in
                // PasswordHintConfig are its identifiers.
                PasswordHintComponent(
                    state = with(state) {
                        // A new PasswordHintState is built on every recomposition from the scene
                        // state's passwordInput, hintLabel and hints.
                        PasswordHintState(passwordInput, hintLabel, hints)
                    },
                    config = PasswordHintConfig(
                        "editEnrollPassword",
                        "enrollUserPasswordHintLabel",
                        "enrollUserPasswordHintValue",
                    )
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Divider(thickness = 2.dp)
            Spacer(modifier = Modifier.height(20.dp))
            TitleColumn(state.termsInformation.get(), "textEnrollTermsInfo", paddingValues) {
                TermsCheckboxComponent(
                    state = with(state) {
                        // The checkbox and the terms button state are wrapped the same way.
                        // TermsCheckboxConfig carries three identifier strings for the
                        // sub-component.
                        TermsCheckboxState(tacCheckbox, tacButton)
                    },
                    config = TermsCheckboxConfig(
                        "checkEnrollTnc",
                        "textEnrollTnc",
                        "errorEnrollCheckbox",
                    )
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
        },
        bottom = {
            ButtonUi(
                state.continueButton,
                Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
                ButtonUiConfig("btnEnrollContinue")
            )
        }
    )
}

/**
 * IDE preview entry point. Its VisaTheme block composes no children, so EnrollUserScene itself is
 * not drawn in this preview.
 */
@Preview
@Composable
fun EnrollUserScenePreview() {
    VisaTheme {
    }
}
