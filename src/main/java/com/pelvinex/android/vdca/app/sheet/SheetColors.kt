/*
 * Gathers the fixed colours for the sheet's background, text, divider, handle and confirm-sheet
 * buttons in one shared object.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.ui.graphics.Color

object SheetColors {
    val background = Color(0x80D6F2C4)
    val onBackground = Color(0xFF2F6F4E)
    val divider = Color(0x66FFDBD6)
    val handle = Color(0xFFBE402D)

    // Buttons of the confirm sheet (same colours as default_primary/secondary_button_text_color).
    val primaryButtonBackground = Color(0xFF1A1F71)
    /**
     * The primary and secondary buttons swap the same two colours between background and content.
     */
    val primaryButtonContent = Color.White
    val secondaryButtonBackground = Color.White
    val secondaryButtonContent = Color(0xFF1A1F71)
}
