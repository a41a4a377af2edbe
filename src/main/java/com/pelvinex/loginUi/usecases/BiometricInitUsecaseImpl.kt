package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle

/**
 * On the login screen's start, offers the biometric sign-in at once when it is on and enrolled.
 */
class BiometricInitUsecaseImpl(private val biometricsRepository: SessionHandle) : BiometricInitUsecase {
    override suspend operator fun invoke(onInit: () -> Unit) {
        if (biometricsRepository.getConfig() && biometricsRepository.getSession() == EnrollmentState.ENROLLED) {
            onInit()
        }
    }
}
