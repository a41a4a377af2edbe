/*
 * A semantics block that sets the node's pane title to the string given at construction, so
 * accessibility services can announce that pane.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle

class PaneTitleSemantics(
    private val paneTitle: String
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyPaneTitle(receiver)
    }

    fun applyPaneTitle(receiver: SemanticsPropertyReceiver) {
        receiver.paneTitle = paneTitle
    }
}
