/*
 * Single shared semantics lambda that only sets testTagsAsResourceId, letting test tags under the
 * subtitle node appear as resource IDs.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object SubtitleSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyTestTags(receiver)

    private fun applyTestTags(semantics: SemanticsPropertyReceiver) = with(semantics) {
        testTagsAsResourceId = true
    }
}
