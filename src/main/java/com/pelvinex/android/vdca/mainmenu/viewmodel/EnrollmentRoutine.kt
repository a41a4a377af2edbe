/*
 * Suspending extension that runs biometric enrollment for the view model by delegating to its
 * enrollmentState.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

suspend fun BiometricEnrollmentViewModel.enrollBiometricsRoutine() {
    enrollmentState.enrollBiometrics()
}
