package com.pelvinex.mobileEnablement.uiComponents.textField.internalComponent

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

import com.pelvinex.mobileEnablement.uiUtil.BackgroundMode

/**
 * Filled text field whose selection menu offers copy and cut only when [enableCopyAndCut] and
 * paste only when [enablePaste]. The field paints its own background from [colors], so it looks
 * the same in either [backgroundMode].
 */
@Composable
fun TextFields(
    value: String,
    onChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    colors: TextFieldColors = androidx.compose.material.TextFieldDefaults.textFieldColors(),
    enableCopyAndCut: Boolean = true,
    enablePaste: Boolean = true,
    backgroundMode: BackgroundMode = BackgroundMode.LIGHT,
) {
    val toolbar = LocalTextToolbar.current
    val filteredToolbar = remember(toolbar, enableCopyAndCut, enablePaste) {
        FilteredTextToolbar(toolbar, enableCopyAndCut, enablePaste)
    }
    CompositionLocalProvider(LocalTextToolbar provides filteredToolbar) {
        TextField(
            value = value,
            onValueChange = onChanged,
            modifier = modifier,
            enabled = enabled,
            textStyle = style,
            label = label,
            trailingIcon = trailingIcon,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            colors = colors,
        )
    }
}

/**
 * Passes menu requests on to [toolbar] without the actions that are turned off.
 */
private class FilteredTextToolbar(
    private val toolbar: TextToolbar,
    private val copyAndCut: Boolean,
    private val paste: Boolean,
) : TextToolbar {
    override val status: TextToolbarStatus
        get() = toolbar.status

    override fun hide() = toolbar.hide()

    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?,
    ) = toolbar.showMenu(
        rect,
        onCopyRequested.takeIf { copyAndCut },
        onPasteRequested.takeIf { paste },
        onCutRequested.takeIf { copyAndCut },
        onSelectAllRequested,
    )

    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?,
        onAutofillRequested: (() -> Unit)?,
    ) = toolbar.showMenu(
        rect,
        onCopyRequested.takeIf { copyAndCut },
        onPasteRequested.takeIf { paste },
        onCutRequested.takeIf { copyAndCut },
        onSelectAllRequested,
        onAutofillRequested,
    )
}
