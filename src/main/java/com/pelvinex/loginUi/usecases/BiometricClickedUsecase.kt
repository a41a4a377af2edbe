/*
 * Contract for reacting to a biometric click by running a supplied callback.
 */
package com.pelvinex.loginUi.usecases

interface BiometricClickedUsecase {
    suspend operator fun invoke(onClick: () -> Unit)
}
