/*
 * Callback that writes the picked contact into the model's selected-contact flow, replacing any
 * earlier choice.
 */
package com.pelvinex.loginUi.scenes.verify_identity

import com.pelvinex.android.vdca.app.auth5.Contact

/**
 * Stores the contact the user picked.
 */
internal class SelectContactLambda(private val model: VerifyIdentityViewModel) : (Contact) -> Unit {
    override fun invoke(contact: Contact) {
        model.selectedContactFlow.value = contact
    }
}
