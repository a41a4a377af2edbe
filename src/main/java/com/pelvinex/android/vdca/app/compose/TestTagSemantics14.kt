/*
 * Semantics lambda making Compose test tags visible as resource IDs to test tools.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object TestTagSemantics14 : ((SemanticsPropertyReceiver) -> Unit) {
    /**
     * Setting this is idempotent, so reapplying it is harmless.
     */
    fun applyTestTags(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applyTestTags(semantics)
    }
}
