package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

/**
 * Our own typography structure: the Material typography plus a set of
 * named text style slots.
 */
data class VisaTypography(
    val globalFontFamily : FontFamily = FontFamily.Default,
    val material : Typography,

    // Basic named Text element slots
    val topAppBarText : TextStyle,
    val tabText : TextStyle,
    val screenTitleText : TextStyle,
    val uiLabel : TextStyle,
    val buttonTitle : TextStyle,
    val buttonSubtitle : TextStyle,
    val buttonTertiary : TextStyle,
    val buttonText : TextStyle,
    val primaryButtonText: TextStyle,
    val bigTitle : TextStyle,
    val bigSubtitle : TextStyle,
    val title : TextStyle,
    val subtitle : TextStyle,
    val hintText : TextStyle
)
