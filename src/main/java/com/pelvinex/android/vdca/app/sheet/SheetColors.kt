package com.pelvinex.android.vdca.app.sheet

import androidx.compose.ui.graphics.Color

object SheetColors {
    val background = Color(0x80D6F2C4)
    val onBackground = Color(0xFF2F6F4E)
    val divider = Color(0x66FFDBD6)
    val handle = Color(0xFFBE402D)
}
