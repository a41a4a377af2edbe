/*
 * Decides whether biometrics should be offered: the answer is true only when getConfig is true and
 * the session is ENROLLED.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle

class BiometricShowUsecaseImpl(private val biometricsRepository: SessionHandle) : BiometricShowUsecase {
    override suspend operator fun invoke(): Boolean {
        // close runs on every call, before either check and whatever the result.
        biometricsRepository.close()
        // Because of &&, getSession is not called when getConfig is false.
        return biometricsRepository.getConfig() && biometricsRepository.getSession() == EnrollmentState.ENROLLED
    }
}
