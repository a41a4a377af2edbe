/*
 * Semantics lambda that sets a node's content description and also turns on testTagsAsResourceId,
 * so test tags in that node's subtree are exposed as resource IDs.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTagsAsResourceId

class DescriptionAndTagsSemantics(private val description: String) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyDescriptionAndTags(receiver)

    private fun applyDescriptionAndTags(semantics: SemanticsPropertyReceiver) = with(semantics) {
        contentDescription = description
        testTagsAsResourceId = true
    }
}
