/*
 * Renders a terms checkbox, a hyperlink-style button indented beneath it, and an error row with an
 * icon whenever the checkbox state carries an error. Both widgets take their state from
 * TermsCheckboxState and their test tags from TermsCheckboxConfig. The error row has no state
 * field of its own; it reuses the checkbox's error.
 */
package com.pelvinex.mobileEnablement.scenes.subComponentes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUi
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiConfig
import com.pelvinex.mobileEnablement.uiComponents.errorWithIcon.component.ErrorState
import com.pelvinex.mobileEnablement.uiComponents.errorWithIcon.component.ErrorWithIconComponent

@Composable
fun TermsCheckboxComponent(
    state: TermsCheckboxState,
    config: TermsCheckboxConfig,
) {
    CheckboxUi(
        state = state.tacCheckbox,
        config = CheckboxUiConfig(
            checkboxComponentId = config.termsCheckboxTestTag
        )
    )
    Spacer(Modifier.height(10.dp))
    ButtonUi(
        state = state.tacButton, config = ButtonUiConfig(
            testTag = config.termsButtonTestTag,
            buttonStyle = ButtonStyle.HYPERLINK,
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, start = 36.dp) // Left indent
    )

    // This spacer is drawn whether or not an error follows, so the gap below the button is the
    // same in both cases.
    Spacer(Modifier.height(10.dp))
    // Copying the error into a local lets the null check smart-cast it for the message access
    // below.
    val error = state.tacCheckbox.error
    if (error != null) {
        ErrorWithIconComponent(
            state = ErrorState(
                message = error.message,
                testTag = config.termsErrorTestTag
            )
        )
    }
}
