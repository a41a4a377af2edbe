package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Semantics block that sets no properties.
 */
val clearSemanticsLambda: SemanticsPropertyReceiver.() -> Unit = { }
