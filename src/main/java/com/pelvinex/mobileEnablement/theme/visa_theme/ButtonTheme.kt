package com.pelvinex.mobileEnablement.theme.visa_theme

/**
 * Button theme
 */
data class ButtonTheme(
    val active: ComponentTheme,
    val disabled: ComponentTheme
)
