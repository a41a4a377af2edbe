/*
 * Another semantics block that turns on testTagsAsResourceId for its node, exposing that node's
 * test tags as resource IDs to testing tools.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object ResourceIdTestTagsAlt : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.resolveSemantics()
    }

    fun SemanticsPropertyReceiver.resolveSemantics() {
        testTagsAsResourceId = true
    }
}
