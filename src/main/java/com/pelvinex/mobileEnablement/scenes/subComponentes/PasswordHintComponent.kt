/*
 * Renders a masked new-password input, then a bold hint heading and a bulleted list of hint lines.
 * Text comes from PasswordHintState and test tags from PasswordHintConfig. The pieces are emitted
 * as siblings with no container of their own, so the caller's layout decides how they are
 * arranged.
 */
package com.pelvinex.mobileEnablement.scenes.subComponentes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUi
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiConfig
import com.pelvinex.mobileEnablement.uiComponents.textview.component.HintBoldTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.HintTextView
import com.pelvinex.mobileEnablement.uiComponents.textview.component.InputLayout
import com.pelvinex.mobileEnablement.uiUtil.get

@Composable
fun PasswordHintComponent(
    state: PasswordHintState,
    config: PasswordHintConfig,
) {
    InputLayout {
        InputUi(
            state = state.newPassword,
            config = InputUiConfig(
                testTag = config.passwordInputTestTag,
                visualTransformation = PasswordVisualTransformation()
            )
        )
    }

    Spacer(modifier = Modifier.height(8.dp))

    val hintLabel = state.hintLabel.get()
    HintBoldTextView(
        label = hintLabel,
        modifier = Modifier.testTag(config.hintLabelTestTag)
    )

    Spacer(modifier = Modifier.height(4.dp))

    // Each hint gets a leading middle-dot bullet and a tag prefixed by its position, e.g. index 2
    // with hintsTestTag "hint" gives "2_hint"; an empty list draws no lines, but the spacer above
    // still appears.
    state.hints.forEachIndexed { index, hint ->
        HintTextView(
            label = "· ${hint.get()}",
            testTag = "${index}_${config.hintsTestTag}"
        )
    }
}
