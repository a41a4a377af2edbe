/*
 * Renders one block of dialog body text. When clickableItems is non-empty, it underlines and
 * colours the first occurrence of each item's text and sends taps to
 * ScrollableAlertDialogLinkClick. When it is empty, it shows plain text. Both branches apply
 * test-tag semantics and textTestTag.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get

internal class ScrollableAlertDialogTextItem(
    private val value: AlertDialogValues,
    private val text: String
) {
    @Composable
    fun Content() = if (value.clickableItems.isNotEmpty()) {
        // Spans are built in the same order as clickableItems, so span index i belongs to item i.
        // ScrollableAlertDialogLinkClick relies on this to pick the click handler.
        val annotatedString = AnnotatedString(
            text = text,
            value.clickableItems.map {
                val itemText = it.item.get()
                // indexOf finds only the first occurrence, so item text that repeats is linked
                // only where it first appears.
                val start = text.indexOf(itemText)
                // Example: in "Read the terms now", item "terms" gives the range 9..14 with an
                // exclusive end. Item text that is not found (start -1) gets the empty range 0..0,
                // and no tap offset can match it.
                Triple(
                    start.coerceAtLeast(0), if (start < 0) 0 else start + itemText.length, it
                )
            }.map { links ->
                AnnotatedString.Range(
                    SpanStyle(
                        color = MaterialTheme.colors.secondaryVariant,
                        textDecoration = TextDecoration.Underline,
                    ),
                    links.first,
                    links.second,
                    links.third.tag.get()
                )
            }
        )
        ClickableText(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false, properties = ScrollableAlertDialogTextSemantics)
                .testTag(value.textTestTag?.get()),
            text = annotatedString,
            style = alertTextStyle,
            onClick = ScrollableAlertDialogLinkClick(annotatedString, value)
        )
    } else {
        // With no clickable items there are no spans to hit-test, so plain Text is enough.
        Text(
            modifier = TextPadding
                .fillMaxWidth()
                .semantics(mergeDescendants = false, properties = ScrollableAlertDialogEmptyTextSemantics)
                .testTag(value.textTestTag?.get()),
            text = text,
            style = alertTextStyle,
            textAlign = TextAlign.Start,
        )
    }
}
