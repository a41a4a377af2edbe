/*
 * Turns biometrics off through the session handle: it first marks the handle inactive, then resets
 * it.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.biometric3.SessionHandle

class BiometricDisableUsecaseImpl(private val biometricsRepository: SessionHandle) :
    BiometricDisableUsecase {
    override suspend operator fun invoke() {
        biometricsRepository.setActive(false)
        biometricsRepository.reset()
    }
}
