/*
 * Draws the dialog title as full-width, start-aligned 24sp text. It applies the title semantics,
 * which expose test tags as resource IDs, and the optional titleTestTag.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get

internal class ScrollableAlertDialogTitleItem(
    private val value: AlertDialogValues,
    private val title: String
) {
    @Composable
    fun Content() {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                .semantics(mergeDescendants = false, properties = ScrollableAlertDialogTitleSemantics)
                .testTag(value.titleTestTag?.get()),
            text = title,
            textAlign = TextAlign.Start,
            fontSize = 24.sp,
        )
    }

}
