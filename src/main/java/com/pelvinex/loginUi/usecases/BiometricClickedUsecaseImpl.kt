package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle

/**
 * Runs the biometric sign-in the user asked for, provided biometrics are on and enrolled.
 */
class BiometricClickedUsecaseImpl(private val biometricsRepository: SessionHandle) : BiometricClickedUsecase {
    override suspend operator fun invoke(onClick: () -> Unit) {
        if (biometricsRepository.getConfig() && biometricsRepository.getSession() == EnrollmentState.ENROLLED) {
            onClick()
        }
    }
}
