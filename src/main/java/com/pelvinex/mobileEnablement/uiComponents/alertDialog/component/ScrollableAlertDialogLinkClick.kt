package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.ui.text.AnnotatedString

internal class ScrollableAlertDialogLinkClick(
    private val annotatedString: AnnotatedString,
    private val value: AlertDialogValues
) : (Int) -> Unit {
    /**
     * Maps a tap offset to a clickable item by span index. The span end is treated as exclusive,
     * so a span 4..8 matches offsets 4 through 7. A negative index means no span matched, and the
     * tap is ignored.
     */
    override fun invoke(offset: Int) {
        annotatedString.spanStyles.indexOfFirst {
            offset in it.start until it.end
        }.let { tagIndex ->
            if (tagIndex >= 0) value.clickableItems[tagIndex].onClick()
        }
    }
}
