/*
 * Builds the change-email screen from a ChangeEmailState, placing a title and subtitle at the top,
 * the new-email field and terms checkbox in the middle, and continue and cancel buttons at the
 * bottom. Every label and widget state comes from that one state object, so this code only lays
 * things out and tags them for UI tests.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.InputLayout
import com.pelvinex.mobileEnablement.uiComponents.textview.component.NormalTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleColumn
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxComponent
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxConfig
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxState

/**
 * The opt-in is needed because WindowInsets.navigationBarsIgnoringVisibility, used on the cancel
 * button, is an experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChangeEmailScene(
    state: ChangeEmailState
){
    // The screen is split into the top, middle and bottom slots of BasicScene, with scrollable set
    // to false.
    BasicScene(
        top = {
            Column{
                // Test tags such as this one are how UI tests find each node, so renaming a tag
                // breaks any test that looks it up.
                TitleTextView(label = state.title.get(), modifier = Modifier.testTag("changeEmailAddressTitle"))
                // The 8 dp spacer separates the title from the subtitle.
                Spacer(Modifier.height(8.dp))
                NormalTextView(label = state.subtitle.get(), modifier = Modifier.testTag("changeEmailAddressDesc"))
            }
        },
        middle = {
            TitleColumn(padding = it) {
                InputLayout {
                    // The field reads and writes through state.emailInput, so this composable
                    // keeps no text of its own.
                    InputUi(
                        config = InputUiConfig(testTag = "editNewEmail"),
                        state = state.emailInput
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
            Divider(thickness = 2.dp)
            Spacer(Modifier.height(20.dp))
            TitleColumn(
                padding = it,
                label = state.acceptTerms.get(),
                titleCardComponentId = "textEnrollUserInfoTitle"
            ) {
                // TermsCheckboxState is rebuilt on each recomposition from the checkbox and
                // terms-button states in ChangeEmailState. The three positional strings follow
                // TermsCheckboxConfig's parameter order, so swapping them would move the test tags
                // onto the wrong nodes.
                TermsCheckboxComponent(
                    TermsCheckboxState(state.tacCheckbox, state.tacButton),
                    TermsCheckboxConfig(
                        "checkChangeEmailTnc",
                        "textChangeEmailTnc",
                        "errorChangeEmailTnc"
                    )
                )
            }
        },
        bottom = {
            ButtonUi(
                modifier = Modifier.fillMaxWidth(),
                config = ButtonUiConfig("btnChangeEmailContinue"),
                state = state.continueButton
            )
            Spacer(modifier = Modifier.height(4.dp))
            ButtonUi(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
                config = ButtonUiConfig(buttonStyle = ButtonStyle.TERTIARY),
                state = state.cancelButton
            )
        },
        scrollable = false
    )

}

/**
 * The preview draws only a VisaTheme wrapper with a background.
 */
@Preview(showBackground = true)
@Composable
fun ChangeEmailScenePreview(){
    VisaTheme{
    }
}
