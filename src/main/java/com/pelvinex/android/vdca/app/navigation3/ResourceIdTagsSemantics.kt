/*
 * A semantics block that turns on testTagsAsResourceId, so test tags in this node's subtree show
 * up as view resource ids.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object ResourceIdTagsSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyTestTag(receiver)
    }

    /**
     * This property needs an opt-in, and the suppression allows setting it without one.
     */
    @Suppress("OPT_IN_USAGE")
    fun applyTestTag(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
