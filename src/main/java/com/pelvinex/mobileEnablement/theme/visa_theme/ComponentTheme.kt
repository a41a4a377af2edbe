package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.ui.graphics.Color

/**
 * A theme for a simple component
 */
data class ComponentTheme(
    val color: Color,
    val onColor: Color,
)
