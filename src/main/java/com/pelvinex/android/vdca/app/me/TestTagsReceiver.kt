/*
 * Semantics callback that turns on testTagsAsResourceId, so a node's test tags are exposed as
 * resource ids to view-based testing tools.
 */
package com.pelvinex.android.vdca.app.me

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object TestTagsReceiver : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyTestTags(receiver)
    }

    fun applyTestTags(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
