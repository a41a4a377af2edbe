package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Does nothing.
 */
internal object EmptySemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.applyEmptySemantics()
    }

    private fun SemanticsPropertyReceiver.applyEmptySemantics() {
    }
}
