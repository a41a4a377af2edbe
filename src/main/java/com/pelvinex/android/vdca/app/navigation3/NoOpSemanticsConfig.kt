/*
 * Semantics lambda that leaves the receiver unchanged and sets no properties when invoked.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * No-op semantics configurator.
 */
internal object NoOpSemanticsConfig : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) = Unit
}
