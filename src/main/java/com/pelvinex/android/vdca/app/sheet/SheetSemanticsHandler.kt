/*
 * Sets testTagsAsResourceId on a semantics receiver, so that test tags show up as resource IDs to
 * UI Automator.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object SheetSemanticsHandler: (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
