/*
 * Single shared semantics lambda that only sets testTagsAsResourceId, so test tags under the
 * switch node show up as resource IDs.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object SwitchSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = applyTestTags(receiver)

    private fun applyTestTags(semantics: SemanticsPropertyReceiver) = with(semantics) {
        testTagsAsResourceId = true
    }
}
