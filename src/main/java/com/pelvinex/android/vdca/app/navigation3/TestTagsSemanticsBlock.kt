/*
 * Semantics block that turns on testTagsAsResourceId, so test tags in that subtree are exposed as
 * view resource ids to UI testing tools such as UI Automator.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object TestTagsSemanticsBlock : (SemanticsPropertyReceiver) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
