/*
 * Supplies a reusable semantics block that sets the content description to an empty string, for
 * use wherever a (SemanticsPropertyReceiver) -> Unit lambda is expected.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object EmptyContentDescriptionSetter : (SemanticsPropertyReceiver) -> Unit {

  override fun invoke(receiver: SemanticsPropertyReceiver) {
    applyEmptyContentDescription(receiver)
  }

  private fun applyEmptyContentDescription(receiver: SemanticsPropertyReceiver) {
    receiver.contentDescription = ""
  }
}
