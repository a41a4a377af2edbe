/*
 * Provides a Koin factory lambda that builds SimEncryptUsecaseImpl from the SignInDependency found
 * in the current scope.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.usecases.SimEncryptUsecaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private val SimEncryptUsecaseFactory:
            Scope.(ParametersHolder) -> SimEncryptUsecaseImpl =
    {
        SimEncryptUsecaseImpl(
            get(SignInDependency::class, null, null)
        )
    }
