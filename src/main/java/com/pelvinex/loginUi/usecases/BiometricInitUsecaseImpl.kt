package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import kotlinx.coroutines.flow.first

/**
 * On the login screen's start, offers the biometric sign-in at once when it is on and enrolled: the host's biometric
 * prompt ([UpdateSource]), and the sign-in once it succeeds.
 */
class BiometricInitUsecaseImpl(private val biometricsRepository: SessionHandle, private val prompt: UpdateSource) : BiometricInitUsecase {
    override suspend operator fun invoke(onInit: () -> Unit) {
        if (biometricsRepository.getConfig() && biometricsRepository.getSession() == EnrollmentState.ENROLLED &&
            prompt.fetchUpdates().first() == BiometricEvent.SUCCESS) {
            onInit()
        }
    }
}
