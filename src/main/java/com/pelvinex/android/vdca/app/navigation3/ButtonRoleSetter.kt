/*
 * Supplies a reusable semantics block that gives a composable the Button role, for use wherever a
 * (SemanticsPropertyReceiver) -> Unit lambda is expected.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

internal object ButtonRoleSetter : (SemanticsPropertyReceiver) -> Unit {

  override fun invoke(receiver: SemanticsPropertyReceiver) {
    applyButtonRole(receiver)
  }

  private fun applyButtonRole(receiver: SemanticsPropertyReceiver) {
    receiver.role = Role.Button
  }
}
