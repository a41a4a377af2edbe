/*
 * Produces SimSharedSecretUsecaseImpl with the scope's unqualified SignInDependency. The
 * ParametersHolder is unused, so parameters passed at the call site have no effect.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.usecases.SimSharedSecretUsecaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private val SimSharedSecretUsecaseFactory:
            Scope.(ParametersHolder) -> SimSharedSecretUsecaseImpl =
    {
        SimSharedSecretUsecaseImpl(
            get(SignInDependency::class, null, null)
        )
    }
