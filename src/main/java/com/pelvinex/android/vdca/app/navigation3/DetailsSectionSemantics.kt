package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** Semantics of the merged details section of the recurring payment card: it adds no property of its own. */
object DetailsSectionSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        Unit
    }
}
