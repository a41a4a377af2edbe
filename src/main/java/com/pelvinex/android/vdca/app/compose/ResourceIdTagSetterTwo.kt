/*
 * Another semantics lambda that switches on testTagsAsResourceId.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Opt-in covers the experimental flag set below.
 */
@OptIn(ExperimentalComposeUiApi::class)
val ResourceIdTagSetterTwo: SemanticsPropertyReceiver.() -> Unit = {
    testTagsAsResourceId = true
}
