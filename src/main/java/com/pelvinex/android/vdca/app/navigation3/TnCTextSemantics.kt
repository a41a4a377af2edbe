package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/** Semantics of the terms-and-conditions text of the pause screen (it carries a test tag, as the other tagged texts). */
object TnCTextSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Makes testTag values under this node visible as UiAutomator resource ids.
        receiver.testTagsAsResourceId = true
    }
}
