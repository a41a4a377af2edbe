package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.ui.text.AnnotatedString

private class AlertDialogUiSpanClick(
    private val annotatedString: AnnotatedString,
    private val value: AlertDialogValues
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // The first span covering the tapped offset wins, with its end counted as outside. Its
        // index selects the clickableItems entry to run.
        annotatedString.spanStyles.indexOfFirst {
            it.start <= i && i < it.end
        }.also { index ->
            if (index >= 0) {
                value.clickableItems[index].onClick()
            }
        }
    }
}
