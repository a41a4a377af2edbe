/*
 * Defines three fixed theme colors as 32-bit ARGB constants.
 */
package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.ui.graphics.Color

val visaGrey40 = Color(0xFF666666)
val visaGreen = Color(0xFF2F6F4E)
val visaRed = Color(0xFFEA1818)
