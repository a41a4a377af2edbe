/*
 * Semantics block for the description text that sets testTagsAsResourceId, so its test tags appear
 * as resource IDs to UI test tools.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object ScrollableDescriptionTextSemantics: (SemanticsPropertyReceiver) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
