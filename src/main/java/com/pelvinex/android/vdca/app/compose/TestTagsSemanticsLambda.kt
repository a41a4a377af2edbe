package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/*
 * Exposes test tags as resource ids for the semantics node it is applied to.
 */
internal object TestTagsSemanticsLambda : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Shared object, so modifiers reuse one instance instead of allocating a lambda per
     * composition.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Lets UI Automator tests find nodes by their testTag as a resource id.
        receiver.testTagsAsResourceId = true
    }
}
