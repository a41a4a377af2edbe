/*
 * Holds a stored composable lambda that renders TitleSubtitleTextUi with a fixed title and
 * subtitle, each converted from a plain string through asStringValue.
 */
package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

object ComposableSingletonsTitleSubtitleTextUiKt {

    // Sample content for TitleSubtitleTextUi.
    internal val lambda1: @Composable () -> Unit = {
        TitleSubtitleTextUi(
            TitleSubtitleTextUiState(
                "Title".asStringValue(),
                "Subtitle".asStringValue()
            )
        )
    }
}
