/*
 * Builds a Koin module that provides BiometricViewModel and the session handle it can depend on.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.loginUi.scenes.biometric.BiometricViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

// Biometrics Module
fun biometricModule(biometricsRepository: SessionHandle) = module {
    // Registers the caller's instance as-is, so every request gets that same object.
    single { biometricsRepository }
    viewModelOf(::BiometricViewModel)
}
