package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Exposes test tags as resource ids on the semantics receiver.
 */
internal object SemanticsTestTagEnablerThird : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Lets tools outside Compose, such as UI Automator, find nodes by their test tag as resource
     * id.
     */
    fun enableTestTags(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        enableTestTags(receiver)
    }
}
