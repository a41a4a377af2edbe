package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.ui.graphics.Color

/**
 * Theme for a text field component
 */
data class TextFieldTheme(
    val focusedIndicatorColor: Color,
    val unfocusedIndicatorColor: Color,
    val labelColor: Color,
    val textColor: Color,
    val cursorColor: Color,
)
