/*
 * Single shared semantics lambda that sets a node's content description to an empty string and
 * changes nothing else.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object EmptyDescriptionSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyEmptyDescription(receiver)

    private fun applyEmptyDescription(semantics: SemanticsPropertyReceiver) = with(semantics) {
        contentDescription = ""
    }
}
