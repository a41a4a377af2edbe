/*
 * A semantics block that sets no properties, for modifiers that require one.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object EmptySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
    }
}
