/*
 * A do-nothing semantics block: it leaves the receiver unchanged, for callers that need such a
 * lambda anyway.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object EmptySemanticsB : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyNothing(receiver)
    }

    fun applyNothing(receiver: SemanticsPropertyReceiver) {
    }
}
