/*
 * Contract for a suspending operation that turns biometric login off.
 */
package com.pelvinex.loginUi.usecases

interface BiometricDisableUsecase {
    suspend operator fun invoke()
}
