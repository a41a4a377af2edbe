/*
 * Lets SessionCheck callers treat the session as valid exactly when
 * CardActivationService.isActivated returns true.
 */
package com.pelvinex.android.vdca.app.activation.impl

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.SessionCheck

/**
 * Answers the session check with [CardActivationService.isActivated].
 */
class ActivationServiceAdapter(private val cardService: CardActivationService) : SessionCheck {

    override suspend fun isSessionValid(): Boolean {
        return cardService.isActivated()
    }
}
