/*
 * Renders the terms-acceptance screen entirely from an AcceptTermsState. The title and subtitle go
 * in BasicScene's top slot, the terms checkbox and its button in the middle slot, and the continue
 * button in the bottom slot. The composable keeps no state of its own, so any change, such as
 * ticking the checkbox or enabling continue, has to arrive as a new state from the caller. Two
 * previews render it, one with the checkbox unticked and one with it ticked.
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

import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxComponent
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxConfig
import com.pelvinex.mobileEnablement.scenes.subComponentes.TermsCheckboxState
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textview.component.SubtitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Each child gets a fixed test tag so UI tests can find it by name; renaming a tag breaks any test
 * that looks it up.
 */
@Composable
fun AcceptTermsScene(state: AcceptTermsState) {
    // The middle slot wraps the scene state's tacCheckbox and tacButton in a new
    // TermsCheckboxState on each recomposition, so the checkbox component shows whatever those two
    // fields hold at that moment. The bottom button fills the width and is padded by the
    // navigation bar insets even while the bars are hidden, so its position does not jump when the
    // bars show or hide.
    BasicScene(
        top = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleTextView(
                    state.title.get(),
                    modifier = Modifier
                        .testTag("textAcceptTermsTitle")
                )
                // Arrangement.Top puts no space between children, so this spacer is the only gap
                // between the title and the subtitle.
                Spacer(modifier = Modifier.height(8.dp))
                SubtitleTextView(
                    state.subtitle.get(),
                    modifier = Modifier
                        .testTag("textAcceptTermsDesc")
                )
            }
        },
        middle = {
            TermsCheckboxComponent(
                state = TermsCheckboxState(
                    tacCheckbox = state.tacCheckbox,
                    tacButton = state.tacButton
                ),
                config = TermsCheckboxConfig(
                    termsCheckboxTestTag = "checkAcceptTermsTnc",
                    termsButtonTestTag = "textAcceptTermsTnc",
                    termsErrorTestTag = "errorAcceptTermsCheckbox"
                )
            )
        },
        bottom = {
            ButtonUi(
                state = state.continueButton,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(
                            WindowInsets.navigationBarsIgnoringVisibility,
                        ),
                config = ButtonUiConfig("btnAcceptTermsContinue")
            )
        }
    )
}

/**
 * Preview with the terms checkbox unticked and the continue button disabled; the tacButton onClick
 * does nothing.
 */
@Preview
@Composable
fun AcceptTermsScenePreview(){
    VisaTheme{
        AcceptTermsScene(
            state = AcceptTermsState(
                title = StringValue("title here :)"),
                subtitle = StringValue("footer here :)"),
                tacCheckbox = CheckboxUiState(value = false, label = StringValue("I agree")),
                tacButton = ButtonUiState(
                    label = StringValue("get my agreement text"),
                    onClick = {}
                ),
                continueButton = ButtonUiState(
                    label = StringValue("Continue button"),
                    enabled = false,
                )
            )
        )
    }
}

/**
 * Same content as the first preview except that the checkbox is ticked. Continue stays disabled
 * because its enabled flag is set here directly and is not derived from the checkbox.
 */
@Preview
@Composable
fun AcceptTermsLoginScenePreview(){
    VisaTheme{
        AcceptTermsScene(
            state = AcceptTermsState(
                title = StringValue("title here :)"),
                subtitle = StringValue("footer here :)"),
                tacCheckbox = CheckboxUiState(value = true, label = StringValue("I agree")),
                tacButton = ButtonUiState(
                    label = StringValue("get my agreement text"),
                    onClick = {}
                ),
                continueButton = ButtonUiState(
                    label = StringValue("Continue button"),
                    enabled = false,
                )
            )
        )
    }
}
