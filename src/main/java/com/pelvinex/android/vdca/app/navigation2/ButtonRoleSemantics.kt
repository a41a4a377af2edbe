package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/**
 * Gives the node the semantics role of a button.
 *
 * @param receiver the semantics of the node.
 */
private fun ButtonRoleSemantics.applyButtonRole(receiver: SemanticsPropertyReceiver) =
        with(receiver) {
            role = Role.Button
        }

/**
 * Holds no state. The private constructor makes instance the only object, so every node applying
 * this role shares it.
 */
internal class ButtonRoleSemantics private constructor() : (SemanticsPropertyReceiver) -> Unit {
    companion object {
        val instance = ButtonRoleSemantics()
    }

    override fun invoke(p1: SemanticsPropertyReceiver) = applyButtonRole(p1)
}
