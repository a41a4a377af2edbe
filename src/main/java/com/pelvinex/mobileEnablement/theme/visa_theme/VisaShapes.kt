/*
 * Bundles three Compose Shape values into one data class with value-based equality.
 */
package com.pelvinex.mobileEnablement.theme.visa_theme

import androidx.compose.ui.graphics.Shape

data class VisaShapes (
    val newBasicElementShape: Shape,
    val primaryButtonShape: Shape,
    val secondaryButtonShape: Shape
)
