/*
 * Defines two preview composables that render InputUi with the same sample value, label,
 * description and config, differing only in the enabled flag.
 */
package com.pelvinex.mobileEnablement.uiComponents.textField.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * onValueChange is a no-op, so edits in the preview are not fed back into the state given here.
 */
internal val defaultInputUiPreview: @Composable () -> Unit = {
    InputUi(
        InputUiState(
            value = "1234",
            label = "title".asStringValue(),
            contentDescription = "description".asStringValue(),
            onValueChange = {}),
        config = InputUiConfig("textField")
    )
}

internal val disabledInputUiPreview: @Composable () -> Unit = {
    InputUi(
        InputUiState(
            value = "1234",
            label = "title".asStringValue(),
            contentDescription = "description".asStringValue(),
            isEnabled = false,
            onValueChange = {}),
        config = InputUiConfig("textField")
    )
}
