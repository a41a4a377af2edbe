/*
 * Implements SimSharedSecretUsecase by returning whatever bytes
 * signInDependency.generateSharedSecret produces on each call.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.loginUi.dependencies.SignInDependency

internal class SimSharedSecretUsecaseImpl(
    private val signInDependency: SignInDependency
) : SimSharedSecretUsecase {
    @Override
    override fun invoke(): ByteArray {
        return signInDependency.generateSharedSecret()
    }
}
