package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Dynamic typography theme based on a global font family
 */
fun typography(globalFontFamily: FontFamily = FontFamily.Default) = Typography(
    defaultFontFamily = globalFontFamily,
    // Only one text style is overridden
    body1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
    )
)
