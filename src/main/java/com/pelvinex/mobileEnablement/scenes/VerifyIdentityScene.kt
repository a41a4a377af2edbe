/*
 * Lays out a verification-choice screen through BasicScene, with a title and subtitle on top, one
 * radio row per supplied state in the middle, and a single primary button at the bottom. The scene
 * keeps no state of its own. What each row shows, whether it is selected and what a tap does all
 * come from the config, so the caller must rebuild the states after a tap. The preview shows that
 * loop with a remembered value.
 */
package com.pelvinex.mobileEnablement.scenes

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.uiComponents.BasicScene
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.radiobutton.component.RadioButtonUi
import com.pelvinex.mobileEnablement.uiComponents.radiobutton.component.RadioButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.radiobutton.component.RadioButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textview.component.SubtitleTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleTextView
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * A scene that shows RadioButtonGroup to let user select how to receive verification code.
 */
@Composable
fun <T> VerifyIdentityScene(
    config: VerifyIdentitySceneConfig<T>,
) {
    // BasicScene takes three slot lambdas. The bottom button is padded by navigation-bar insets
    // that are applied even while those bars are hidden.
    BasicScene(top = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleTextView(
                label = config.titleLabel.get(),
                modifier = Modifier.testTag("textVerifyIdentityTitle")
            )
            // Puts a fixed 8dp gap between the title and the subtitle.
            Spacer(modifier = Modifier.height(8.dp))
            SubtitleTextView(
                label = config.subtitleLabel.get(),
                modifier = Modifier.testTag("textVerifyIdentitySubtitle")
            )
        }
    }, middle = {
        val itemStates = config.itemsState
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each row's test tag comes from its list position, for example
            // "0_btnVerifyIdentityRadio" for the first item. Reordering the list therefore changes
            // the tags. The scene does not enforce a single selection, because each state's
            // isSelected decides on its own.
            itemStates.forEachIndexed { index: Int, radioButtonUiState: RadioButtonUiState<T> ->
                RadioButtonUi(
                    state = radioButtonUiState,
                    config = RadioButtonUiConfig(testTag = "${index}_btnVerifyIdentityRadio")
                )
            }
        }
    }, bottom = {
        ButtonUi(
            state = config.bottomButton,
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility),
            config = ButtonUiConfig(
                testTag = "btnVerifyIdentityContinue",
                buttonStyle = ButtonStyle.PRIMARY
            )
        )
    })
}

@Preview
@Composable
fun VerifyIdentityScenePreview() {
    // Holds the currently chosen option. Because it is remembered, it survives recomposition, and
    // writing to it recomposes the preview.
    var value by remember { mutableStateOf("ORIGINAL1") }
    // isSelected is worked out by comparing against value. The onClick handler stores the String
    // it receives in value, which on the next recomposition updates isSelected for both items.
    val radioButtonUiState: RadioButtonUiState<String> = RadioButtonUiState(
        "Email".asStringValue(),
        "We will send you a verification code to dasd@asda.asd.".asStringValue(),
        isSelected = value == "ORIGINAL1",
        original = "ORIGINAL1",
        onClick = { value = it }
    )
    // Uses the same pattern with a different original string, so at most one of the two items can
    // match value.
    val radioButtonUiState2: RadioButtonUiState<String> = RadioButtonUiState(
        "Text message".asStringValue(),
        "We will send you a verification code to xxx.xx.xx-9329.".asStringValue(),
        isSelected = value == "ORIGINAL2",
        original = "ORIGINAL2",
        onClick = { value = it }
    )
    // List order sets the tag indices: the first item gets index 0 and the second gets index 1.
    val radiobuttonUiStates = listOf(radioButtonUiState, radioButtonUiState2)

    VisaTheme {
        // The click handler reads value when the button is clicked, so the log shows the latest
        // selection.
        val buttonUiState: ButtonUiState = ButtonUiState(
            label = "Continue".asStringValue(),
            onClick = {
                Log.d("value is:", value)
            }
        )
        // The config bundles the labels, the row states and the button state that the scene
        // renders.
        VerifyIdentityScene(
            config = VerifyIdentitySceneConfig(
                titleLabel = "Verify Identity".asStringValue(),
                subtitleLabel = "Please select a way to verify your identity.".asStringValue(),
                itemsState = radiobuttonUiStates,
                bottomButton = buttonUiState
            )
        )
    }
}
