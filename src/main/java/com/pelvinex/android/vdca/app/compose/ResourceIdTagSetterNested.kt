/*
 * Receiver lambda for a semantics block, with the same body as ResourceIdTagSetter.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Without this opt-in, assigning testTagsAsResourceId fails to compile as experimental.
 */
@OptIn(ExperimentalComposeUiApi::class)
val ResourceIdTagSetterNested: SemanticsPropertyReceiver.() -> Unit = {
    testTagsAsResourceId = true
}
