/*
 * Lays out the dialog body as a full-width column: an optional title, then an optional description
 * in a lazily built list, then the button row. The title and the description each appear only when
 * get() gives a non-null string, while the buttons are always drawn. The description list can grow
 * to at most 300dp, so long text scrolls inside it and the buttons stay below it.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get

private val DescriptionContentTitlePadding = Modifier
    .fillMaxWidth()
    .padding(bottom = 10.dp)

/**
 * Height range is 0dp to 300dp. A short description keeps its natural height, and a longer one
 * stops at 300dp and scrolls inside the list.
 */
private val DescriptionContentTextPadding = TextPadding
    .heightIn(0.dp, 300.dp)

/**
 * Insets the button row 18dp on each side and 22dp from the bottom.
 */
private val DescriptionContentButtonPadding = Modifier
    .fillMaxWidth()
    .padding(start = 18.dp, end = 18.dp, bottom = 22.dp)

/**
 * Marks the title as a heading for accessibility services.
 */
private val DescriptionContentTitleSemantics: SemanticsPropertyReceiver.() -> Unit = {
    heading()
}

internal class ScrollableDescriptionContent(
    private val values: AlertDialogValues
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            Modifier.fillMaxWidth().wrapContentHeight(),
            Arrangement.Top,
            Alignment.Start
        ) {
            // The title is skipped when either title or its get() result is null.
            values.title?.get()?.let { title ->
                Box(
                    TitlePadding.wrapContentHeight().padding(top = 20.dp, bottom = 10.dp),
                    Alignment.TopStart
                ) {
                    // The title gets 10dp of bottom padding from the Box and another 10dp from
                    // DescriptionContentTitlePadding, so 20dp in total before the description.
                    Text(
                        title,
                        modifier = DescriptionContentTitlePadding
                            .semantics(false, DescriptionContentTitleSemantics)
                            .testTag(values.titleTestTag?.get()),
                        fontSize = 24.sp,
                        textAlign = TextAlign.Start
                    )
                }
            }
            // The resolved string, not its wrapper, goes to the items builder together with
            // values.
            values.text?.get()?.let { descriptionText ->
                LazyColumn(
                    modifier = DescriptionContentTextPadding,
                    content = ScrollableDescriptionItemsBuilder(values, descriptionText)
                )
            }
            Box(
                DescriptionContentButtonPadding,
                Alignment.TopStart
            ) {
                // The buttons arrive here in the order AlertDialogButtons emits them, with the
                // positive button first.
                AlertDialogFlowRow(
                    1.dp,
                    12.dp,
                    AlertDialogButtons(values)
                )
            }
        }
    }
}
