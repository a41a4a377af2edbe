package com.pelvinex.mobileEnablement.uiUtil

/**
 * Holds information about how an icon button should be displayed
 */
data class IconButtonState(
    val resource: Int,
    val contentDescription: StringValue,
    val onTap: () -> Unit = {},
    val onLongPress: () -> Unit = {},
    val onDoubleTap: () -> Unit = {}
)
