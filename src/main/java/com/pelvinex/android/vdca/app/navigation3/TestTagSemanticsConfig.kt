package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Semantics configurator that enables test tags to be exposed as resource ids.
 */
internal object TestTagSemanticsConfig : (SemanticsPropertyReceiver) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    private fun SemanticsPropertyReceiver.enableTestTagsAsResourceId() {
        this.testTagsAsResourceId = true
    }

    override fun invoke(p1: SemanticsPropertyReceiver) = p1.enableTestTagsAsResourceId()
}
