/*
 * Single shared semantics lambda whose only effect is turning on testTagsAsResourceId, exposing
 * test tags in the node's subtree as resource IDs.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object TestTagsResourceSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyTestTags(receiver)

    private fun applyTestTags(semantics: SemanticsPropertyReceiver) = with(semantics) {
        testTagsAsResourceId = true
    }
}
