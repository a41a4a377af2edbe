/*
 * Stacks an optional bold title above a full-width column that holds the caller's content. The
 * same start and end padding, if given, surrounds both.
 */
package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvinex.mobileEnablement.modifiers.testTag

/**
 * @param padding The padding(start and end) applied to the column and label. The child composables can apply their independent paddings
 * per their needs.
 */
@Composable
fun TitleColumn(
    label: String? = null,
    titleCardComponentId: String? = null,
    padding: Dp? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // A null padding falls back to the bare Modifier, so no horizontal inset is added.
    val outerColumnModifier = (padding?.let { it ->
        Modifier.padding(start = it, end = it)
    }?: Modifier)

    Column(modifier = outerColumnModifier) {
        // The title is drawn only for a non-null label, at 18sp, with a 12dp gap below it before
        // the content.
        label?.let {
            NormalBoldTextView(
                it,
                Modifier
                    .testTag(titleCardComponentId)
                    .padding(bottom = 12.dp),
                textSize = 18.sp,
            )
        }

        // Filling the width lets the content span the full padded width; content runs in this
        // inner column's scope.
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            content()
        }
    }
}
