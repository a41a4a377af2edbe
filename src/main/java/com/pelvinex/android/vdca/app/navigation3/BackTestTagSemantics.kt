/*
 * Semantics block for Compose modifiers that sets testTagsAsResourceId on the node it is applied
 * to, so test tags in that subtree are exposed to UI Automator as resource ids.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Calls [applyTestTags] with [testTagsAsResourceId] set to true.
 */
internal object BackTestTagSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.applyTestTags()
    }

    /**
     * The opt-in is required because testTagsAsResourceId is marked experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun SemanticsPropertyReceiver.applyTestTags() {
        this.testTagsAsResourceId = true
    }
}
