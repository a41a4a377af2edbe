/*
 * A stateless semantics block that turns on testTagsAsResourceId, making test tags visible as
 * resource ids.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object DialogTestTagSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.testTagsAsResourceId = true
    }
}
