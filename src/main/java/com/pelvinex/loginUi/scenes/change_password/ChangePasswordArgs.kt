/*
 * Carries the username passed to the change-password scene.
 */
package com.pelvinex.loginUi.scenes.change_password

data class ChangePasswordArgs(
    val username: String
)
