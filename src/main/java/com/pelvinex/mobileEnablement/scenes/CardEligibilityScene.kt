/*
 * Renders the card eligibility screen from a CardEligibilityState: a title and subtitle at the
 * top, card number and expiry inputs under a card details heading, and a continue button at the
 * bottom. The scene keeps no state of its own; each label, input and button state is read from the
 * passed state object. Every visible element gets a test tag, and the preview feeds the scene a
 * sample state inside the app theme.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textview.component.InputLayout
import com.pelvinex.mobileEnablement.uiComponents.textview.component.NormalTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleColumn
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.createNewInput
import com.pelvinex.mobileEnablement.uiComponents.textField.component.TextTransformation
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * The opt-in is needed because WindowInsets.navigationBarsIgnoringVisibility, used by the bottom
 * button, is an experimental Compose layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardEligibilityScene(state: CardEligibilityState) {
    // BasicScene gets the content as three slot lambdas, top, middle and bottom, so each group
    // below is placed by BasicScene and not by this function.
    BasicScene(
        top = {
            TitleTextView(
                label = state.title.get(),
                modifier = Modifier.testTag("enterCardDetailTitle")
            )
            Spacer(modifier = Modifier.height(8.dp))
            NormalTextView(
                label = state.subtitle.get(),
                modifier = Modifier.testTag("enterCardDetailSubTitle")
            )
        },
        middle = {
            Spacer(modifier = Modifier.height(22.dp))
            TitleColumn(label = state.cardDetailsTitle.get(), titleCardComponentId = "textCardDetailsTitle") {
                // The card number field takes its value and label from state.cardNumberInput. Its
                // visual transformation is set with offset 4, max length 16 and a space separator.
                // The test tag is a fixed string, so UI tests that look it up break if it is
                // renamed.
                InputLayout {
                    InputUi(
                        state = state.cardNumberInput,
                        config = InputUiConfig(
                            testTag = "editEligibilityCardNumber",
                            visualTransformation = TextTransformation(
                                spaceOffset = 4,
                                maxLength = 16,
                                specialChar = " ",
                            )
                        )
                    )
                }
                // Arrangement.Start together with fillMaxWidth(0.5f) below keeps the expiry field
                // at half the row width on the leading side. Its transformation uses offset 2, max
                // length 4 and "/" as the separator.
                InputLayout(horizontalArrangement = Arrangement.Start) {
                    InputUi(
                        state = state.cardExpiryInput,
                        modifier = Modifier.fillMaxWidth(0.5f),
                        config = InputUiConfig(
                            testTag = "editEligibilityExpires",
                            visualTransformation = TextTransformation(
                                spaceOffset = 2,
                                maxLength = 4,
                                specialChar = "/",
                            )
                        )
                    )
                }
            }
        },
        bottom = {
            ButtonUi(state = state.continueButton,
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(
                        WindowInsets.navigationBarsIgnoringVisibility
                    ),
                config = ButtonUiConfig(testTag = "btnEligibilityContinue")
            )
        }
    )
}

/**
 * Design-time preview only; it uses fixed sample values and is not wired to any screen logic.
 */
@Preview(showBackground = true)
@Composable
fun CardEligibilityScenePreview() {
    VisaTheme {
        // The three header strings are left empty here, so the preview mostly shows the two input
        // labels and a disabled Continue button.
        CardEligibilityScene(
            state = CardEligibilityState(
                title = "".asStringValue(),
                subtitle = "".asStringValue(),
                cardDetailsTitle = "".asStringValue(),
                cardNumberInput = createNewInput(
                    label = "Card Number".asStringValue(),
                ),
                cardExpiryInput = createNewInput(
                    label = "Expiry".asStringValue()
                ),
                continueButton = ButtonUiState(
                    label = "Continue".asStringValue(),
                    enabled = false,
                )
            )
        )
    }
}
