package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import kotlinx.coroutines.flow.first

/**
 * Runs the biometric sign-in the user asked for, provided biometrics are on and enrolled and the host's biometric
 * prompt ([UpdateSource]) succeeds.
 */
class BiometricClickedUsecaseImpl(private val biometricsRepository: SessionHandle, private val prompt: UpdateSource) : BiometricClickedUsecase {
    override suspend operator fun invoke(onClick: () -> Unit) {
        if (biometricsRepository.getConfig() && biometricsRepository.getSession() == EnrollmentState.ENROLLED &&
            prompt.fetchUpdates().first() == BiometricEvent.SUCCESS) {
            onClick()
        }
    }
}
