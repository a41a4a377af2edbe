package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/**
 * Calls [applyButtonRole] with [role] set to [Role.Button]
 */
internal object ButtonRoleSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.applyButtonRole()
    }

    private fun SemanticsPropertyReceiver.applyButtonRole() {
        role = Role.Button
    }
}
