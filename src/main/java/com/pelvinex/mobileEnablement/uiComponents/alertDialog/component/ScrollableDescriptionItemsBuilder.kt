/*
 * Adds one lazy-list item that shows the dialog text, either as plain Text or as ClickableText
 * when clickable items exist. Each clickable item's text is found in the full text, becomes an
 * underlined span in the theme's secondaryVariant colour, and a tap offset is mapped back to that
 * item's onClick.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get

internal class ScrollableDescriptionItemsBuilder(
    private val values: AlertDialogValues,
    private val text: String
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            if(values.clickableItems.isNotEmpty()) {
                // Each item becomes (start, exclusive end, item) using only the first occurrence
                // of its text; "terms" in "Read the terms" gives (9, 14), and later repeats stay
                // unstyled.
                val clickableRanges = values.clickableItems.map { clickableItem ->
                    val item = clickableItem.item.get()
                    val startIndex = text.indexOf(item)
                    val endIndex = startIndex + item.length
                    Triple(startIndex, endIndex, clickableItem)
                }.filter { (startIndex, _, _) -> startIndex >= 0 }
                // Each span carries the item's tag, but the click handler below matches by
                // position, not by this tag.
                val annotatedString = AnnotatedString(
                    text,
                    clickableRanges.map { (startIndex, endIndex, clickableItem) ->
                        AnnotatedString.Range(
                            SpanStyle(
                                color = MaterialTheme.colors.secondaryVariant,
                                textDecoration = TextDecoration.Underline,
                            ),
                            startIndex,
                            endIndex,
                            clickableItem.tag.get()
                        )
                    }
                )
                // The span end is exclusive and the first matching span wins.
                ClickableText(
                    text = annotatedString,
                    onClick = { offset ->
                        // The span styles are in the same order as the clickable ranges
                        val index = annotatedString.spanStyles.indexOfFirst { range ->
                            offset < range.end && range.start <= offset
                        }
                        if (index >= 0) {
                            // Tapping offset 12 in the example falls in [9, 14), so index 0 runs
                            // that item's onClick; a tap outside every span does nothing.
                            clickableRanges[index].third.onClick()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag (values.textTestTag?.get()),
                    style = alertTextStyle,
                )
            } else {
                // Same width, test tag and style as the clickable branch, with no spans or click
                // handling.
                Text(
                    text = text,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTagsAsResourceId = true }
                        .testTag (values.textTestTag?.get()),
                    style = alertTextStyle,
                )
            }
        }
    }
}
