/*
 * LazyListScope builder that adds exactly one list item, which shows
 * ScrollableAlertDialogTitleItem for the given values and title string.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.lazy.LazyListScope

internal class ScrollableAlertDialogTitleList(
    private val value: AlertDialogValues,
    private val title: String
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item { ScrollableAlertDialogTitleItem(value, title).Content() }
    }
}
