/*
 * Semantics lambda that lets test tags be read as Android view resource IDs.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * The opt-in is required because testTagsAsResourceId is experimental API.
 */
@OptIn(ExperimentalComposeUiApi::class)
val ResourceIdTagSetter: SemanticsPropertyReceiver.() -> Unit = {
    testTagsAsResourceId = true
}
