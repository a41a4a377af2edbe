package com.pelvinex.mobileEnablement.uiUtil

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.uiUtil.WindowInfo.WindowType

/**
 * Size class of the window's width and height, with the sizes themselves.
 */
data class WindowInfo(
    val screenWidthInfo: WindowType,
    val screenHeightInfo: WindowType,
    val screenWidth: Dp,
    val screenHeight: Dp
) {
    sealed class WindowType {
        object Compact : WindowType()
        object Medium : WindowType()
        object Expanded : WindowType()
    }
}

// classifies the current window width and height so that views can make responsive adjustments
@Composable
fun rememeberWindowInfo(): WindowInfo {
    val configuration = LocalConfiguration.current

    // Widths under 600dp are Compact, under 840 Medium, else Expanded; heights split at 480 and
    // 900, so 700x400 gives Medium width and Compact height.
    return WindowInfo(
        screenWidthInfo =
        if (configuration.screenWidthDp < 600) WindowType.Compact
        else if (configuration.screenWidthDp < 840) WindowType.Medium
        else WindowType.Expanded,
        screenHeightInfo =
        if (configuration.screenHeightDp < 480) WindowType.Compact
        else if (configuration.screenHeightDp < 900) WindowType.Medium
        else WindowType.Expanded,
        screenWidth = configuration.screenWidthDp.dp,
        screenHeight = configuration.screenHeightDp.dp
    )
}
