/*
 * LazyListScope builder that adds exactly one list item, which shows ScrollableAlertDialogTextItem
 * for the given values and text.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.lazy.LazyListScope

internal class ScrollableAlertDialogTextList(
    private val value: AlertDialogValues,
    private val text: String
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item { ScrollableAlertDialogTextItem(value, text).Content() }
    }
}
