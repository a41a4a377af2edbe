/*
 * Three singleton actions, so instances compare by identity and suit exhaustive when branches.
 */
package com.pelvinex.android.vdca.app.managecard

sealed class TokenAction {
    object Activate : TokenAction()
    object Suspend : TokenAction()
    object Delete : TokenAction()
}
