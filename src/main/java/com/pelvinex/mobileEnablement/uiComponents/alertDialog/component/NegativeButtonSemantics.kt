package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

// Exposes the button's test tag as an Android resource id for UI tests.
@OptIn(ExperimentalComposeUiApi::class)
internal object NegativeButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
