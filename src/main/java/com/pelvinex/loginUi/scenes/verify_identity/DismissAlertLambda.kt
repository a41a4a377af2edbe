/*
 * Callback that closes the alert by setting the model's dialog value to null.
 */
package com.pelvinex.loginUi.scenes.verify_identity

/**
 * Closes the alert dialog.
 */
internal class DismissAlertLambda(private val model: VerifyIdentityViewModel) : () -> Unit {
    override fun invoke() {
        model.alertDialog.value = null
    }
}
