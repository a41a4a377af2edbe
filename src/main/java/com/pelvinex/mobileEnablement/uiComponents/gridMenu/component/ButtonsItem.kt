package com.pelvinex.mobileEnablement.uiComponents.gridMenu.component

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * Represents a row in a grid menu that shows buttons.
 */
data class ButtonsItem(
    val columns: Int,
    val items: List<ButtonItemState>,
    val iconContainerColor: Color,
    val iconContainerContentColor: Color,
    val iconContainerShape: Shape = CircleShape
)
