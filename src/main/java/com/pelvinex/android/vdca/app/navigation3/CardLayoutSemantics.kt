/*
 * Semantics block that adds no properties; its body only evaluates Unit, leaving the receiver
 * unchanged.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object CardLayoutSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        Unit
    }
}
