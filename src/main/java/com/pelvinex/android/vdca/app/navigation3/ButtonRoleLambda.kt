package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/**
 * Semantics block that sets the role to [Role.Button].
 */
val buttonRoleLambda: SemanticsPropertyReceiver.() -> Unit = { role = Role.Button }
