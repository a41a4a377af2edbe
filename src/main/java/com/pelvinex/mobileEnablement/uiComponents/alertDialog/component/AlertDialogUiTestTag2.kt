/*
 * Sets testTagsAsResourceId on the semantics it receives, so test tags in that subtree show up as
 * resource IDs to UI test tools.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

private object AlertDialogUiTestTag2 : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(Semantics: SemanticsPropertyReceiver) {
        Semantics.testTagsAsResourceId = true
    }
}
