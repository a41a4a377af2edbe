/*
 * Single shared semantics lambda that only turns on testTagsAsResourceId, so test tags in the
 * image node's subtree are exposed as resource IDs.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object ImageSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyTestTags(receiver)

    private fun applyTestTags(semantics: SemanticsPropertyReceiver) = with(semantics) {
        testTagsAsResourceId = true
    }
}
