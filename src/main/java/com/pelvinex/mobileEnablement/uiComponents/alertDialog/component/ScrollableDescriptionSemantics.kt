/*
 * Semantics block that turns on testTagsAsResourceId for its receiver, letting UI test tools see
 * test tags as resource IDs; it needs the experimental opt-in.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object ScrollableDescriptionSemantics: (SemanticsPropertyReceiver) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
