/*
 * Semantics block that sets testTagsAsResourceId to true on its node, so test tags are reported as
 * resource IDs to testing tools.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object TestTagSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.useTestTags()
    }

    fun SemanticsPropertyReceiver.useTestTags() {
        testTagsAsResourceId = true
    }
}
