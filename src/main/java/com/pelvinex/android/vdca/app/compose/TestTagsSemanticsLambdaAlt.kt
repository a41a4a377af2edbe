package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/*
 * Exposes test tags as resource ids for the semantics node it is applied to.
 */
internal object TestTagsSemanticsLambdaAlt : (SemanticsPropertyReceiver) -> Unit {
    /**
     * One shared instance, so applying it never allocates a new lambda per use.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Tools outside Compose see each testTag as the node's resource id.
        receiver.testTagsAsResourceId = true
    }
}
