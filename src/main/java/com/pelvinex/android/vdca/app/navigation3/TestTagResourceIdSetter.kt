/*
 * Sets testTagsAsResourceId to true on the receiver it is given. As a function object, it can be
 * passed anywhere a semantics lambda is expected, and invoke simply forwards to the named method.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Semantics block that exposes test tags as resource ids.
 */
internal object TestTagResourceIdSetter : (SemanticsPropertyReceiver) -> Unit {
    fun enableTestTagsAsResourceId(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        enableTestTagsAsResourceId(receiver)
    }
}
