package com.pelvinex.loginUi.scenes.verify_identity

import com.pelvinex.android.vdca.app.auth5.Contact

/**
 * Closes the alert dialog and starts two-factor verification with the contact.
 */
internal class ConfirmTwoFactorLambda(
    private val model: VerifyIdentityViewModel,
    private val contact: Contact
) : () -> Unit {
    override fun invoke() {
        model.alertDialog.value = null
        model.startTwoFactor(contact)
    }
}
