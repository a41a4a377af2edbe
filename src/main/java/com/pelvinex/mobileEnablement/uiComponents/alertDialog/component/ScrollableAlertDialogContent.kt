/*
 * Lays out a scrollable alert dialog body as one top-down column: an optional title list capped at
 * 100dp high, an optional text list capped at 400dp, then a button area holding the positive
 * button and, when present, the negative one. Title and text are each read through get() and
 * skipped entirely when null, so a dialog may show only buttons. The list items come from
 * ScrollableAlertDialogTitleList and ScrollableAlertDialogTextList, which receive the resolved
 * string.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get

internal class ScrollableAlertDialogContent(private val values: AlertDialogValues) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val title = values.title?.get()
            if (title != null) {
                // The height cap is chained onto TitlePadding, so both modifiers apply; past 100dp
                // the title scrolls.
                LazyColumn(modifier = TitlePadding.heightIn(min = 0.dp, max = 100.dp), content = ScrollableAlertDialogTitleList(values, title))
            }

            val text = values.text?.get()
            if (text != null) {
                LazyColumn(modifier = Modifier.heightIn(min = 0.dp, max = 400.dp), content = ScrollableAlertDialogTextList(values, text))
            }

            // Buttons stack vertically, positive above negative, aligned to the end edge with 18dp
            // side and 22dp bottom padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 18.dp, end = 18.dp, top = 0.dp, bottom = 22.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // The positive button always renders, its click and content both built from the
                // full values object.
                TextButton(
                    modifier = Modifier
                        .semantics(properties = ScrollableAlertDialogButtonSemantics)
                        .testTag(values.positiveButton.testTag.get()),
                    onClick = ScrollableAlertDialogPositiveClick(values),
                    content = { ScrollableAlertDialogPositiveButtonContent(values).Content() }
                )
                values.negativeButton?.let {
                    TextButton(
                        modifier = Modifier
                            .semantics(properties = NegativeButtonSemantics)
                            .testTag(it.testTag.get()),
                        onClick = remember(it) { ButtonClickAction(it) },
                        content = NegativeButtonLabel(it),
                    )
                }
            }
        }
    }
}
