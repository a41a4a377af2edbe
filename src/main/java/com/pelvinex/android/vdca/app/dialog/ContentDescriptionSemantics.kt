/*
 * Reusable semantics lambda that sets a node's accessibility content description to the string
 * passed in when the instance is built.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class ContentDescriptionSemantics(private val description: String) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyContentDescription(receiver)

    private fun applyContentDescription(semantics: SemanticsPropertyReceiver) = with(semantics) {
        contentDescription = description
    }
}
