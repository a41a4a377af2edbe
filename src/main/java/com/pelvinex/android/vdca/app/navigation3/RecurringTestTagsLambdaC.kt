package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Enables the testTagsAsResourceId semantics property.
 * Sets testTagsAsResourceId to true, so testTag values are exposed as resource-id.
 */
val secondTestTagsLambdaC: SemanticsPropertyReceiver.() -> Unit = { testTagsAsResourceId = true }
