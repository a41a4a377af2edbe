package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth7.SessionService

class TwoFactorUsecaseImpl(
    private val loginOrchestrator: SessionService,
) : TwoFactorUsecase {
    override suspend fun startTwoFactor(contact: Contact) {
        loginOrchestrator.removeContact(contact)
    }
}
