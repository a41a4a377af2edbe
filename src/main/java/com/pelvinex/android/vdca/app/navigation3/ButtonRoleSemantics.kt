/*
 * A semantics block that gives the Compose node it is applied to the button role, so accessibility
 * services announce it as a button.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

object ButtonRoleSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyButtonRole(receiver)
    }

    fun applyButtonRole(receiver: SemanticsPropertyReceiver) {
        receiver.role = Role.Button
    }
}
