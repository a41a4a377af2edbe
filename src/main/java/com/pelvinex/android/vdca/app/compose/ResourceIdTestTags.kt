/*
 * Semantics block that turns on testTagsAsResourceId for the node it modifies, so test tags on
 * that node are exposed as resource IDs.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object ResourceIdTestTags : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.applyTestTags()
    }

    fun SemanticsPropertyReceiver.applyTestTags() {
        testTagsAsResourceId = true
    }
}
