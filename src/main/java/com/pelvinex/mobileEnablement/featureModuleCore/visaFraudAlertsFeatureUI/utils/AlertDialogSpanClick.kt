/*
 * Handles a click at a text offset by running the clickable item whose index matches the first
 * span style that covers it.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.ui.text.AnnotatedString

internal class AlertDialogSpanClick(
    private val annotatedString: AnnotatedString,
    private val values: AlertDialogValues
): Function1<Int, Unit> {
    override fun invoke(offset: Int) {
        val index =
            annotatedString
                .spanStyles
                .indexOfFirst {
                        // The end is exclusive, so offset 8 misses a span [3,8); if no span
                        // matches, indexOfFirst gives -1 and nothing runs.
                        it.start <= offset && offset < it.end
                    }
        if (index >= 0) {
            values.clickableItems[index].onClick()
        }
    }
}
