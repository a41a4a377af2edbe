/*
 * Supplies a reusable semantics block that turns on testTagsAsResourceId, so test tags in this
 * subtree are exposed as resource ids to UI test tools.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object TestTagResourceIdSetterC : (SemanticsPropertyReceiver) -> Unit {

  override fun invoke(receiver: SemanticsPropertyReceiver) {
    enableTestTags(receiver)
  }

  private fun enableTestTags(receiver: SemanticsPropertyReceiver) {
    receiver.testTagsAsResourceId = true
  }
}
