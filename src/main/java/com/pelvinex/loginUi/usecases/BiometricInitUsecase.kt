/*
 * Contract for biometric initialisation that receives a callback to run.
 */
package com.pelvinex.loginUi.usecases

interface BiometricInitUsecase {
    suspend operator fun invoke(onInit: () -> Unit)
}
