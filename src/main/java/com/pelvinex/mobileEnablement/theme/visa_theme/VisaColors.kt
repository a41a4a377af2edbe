package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Main color theme
 */
data class VisaColors(
    val material: Colors,
    val transparent: Color,
    val white: Color,
    val black: Color,
    val primaryButton: ButtonTheme,
    val secondaryButton: ButtonTheme,
    val ternaryButton: ButtonTheme,
    val radioButton: ButtonTheme,
    val checkbox: ComponentTheme,
    val progressbar: ComponentTheme,
    val textField: TextFieldTheme,
)
