/*
 * Renders a PRIMARY-style ButtonUi with label "test", description "description", iconResId 0 and
 * enabled false, passing the empty buttonUiLambda11OnClick handler and the testTag
 * "ButtonUiDisabledPreview" through ButtonUiConfig.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val buttonUiLambda11: @Composable () -> Unit = {
    ButtonUi(
        state = ButtonUiState(
            label = "test".asStringValue(),
            contentDescription = "description".asStringValue(),
            iconResId = 0,
            enabled = false,
            onClick = buttonUiLambda11OnClick,
        ),
        config = ButtonUiConfig(
            testTag = "ButtonUiDisabledPreview",
            buttonStyle = ButtonStyle.PRIMARY,
        )
    )
}
