/*
 * Semantics block that ButtonUiTeriaryTextContent passes to its text, so the text's test tag is
 * exposed as a resource id.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object ButtonUiTeriaryTextTestTagSemantics: (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
