package com.pelvinex.mobileEnablement.uiComponents.textField.internalComponent

import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colors of [TextFields]; the label keeps one color whether the field is focused or not.
 */
object TextFieldDefaults {
    @Composable
    fun textFieldColors(
        textColor: Color,
        backgroundColor: Color,
        cursorColor: Color,
        focusedIndicatorColor: Color,
        unfocusedIndicatorColor: Color,
        labelColor: Color,
    ): TextFieldColors = androidx.compose.material.TextFieldDefaults.textFieldColors(
        textColor = textColor,
        backgroundColor = backgroundColor,
        cursorColor = cursorColor,
        focusedIndicatorColor = focusedIndicatorColor,
        unfocusedIndicatorColor = unfocusedIndicatorColor,
        focusedLabelColor = labelColor,
        unfocusedLabelColor = labelColor,
    )
}
