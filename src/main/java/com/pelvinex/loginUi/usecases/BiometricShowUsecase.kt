/*
 * Contract for a suspending check of whether biometrics should be shown.
 */
package com.pelvinex.loginUi.usecases

interface BiometricShowUsecase {
    suspend operator fun invoke(): Boolean
}
