/*
 * Semantics block that gives a Compose node the Button role. Accessibility services then announce
 * it as a button, though no click handling is added.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/**
 * Calls [setButtonRole] with the [SemanticsPropertyReceiver.role] set to [Role.Button].
 */
internal object RoleButtonSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.setButtonRole()
    }

    private fun SemanticsPropertyReceiver.setButtonRole() {
        role = Role.Button
    }
}
