package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth5.Contact

/**
 * Starts the two-factor check: the server sends a code to the contact the user picked.
 */
interface TwoFactorUsecase {
    suspend fun startTwoFactor(contact: Contact)
}
