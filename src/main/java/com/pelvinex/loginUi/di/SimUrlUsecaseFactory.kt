/*
 * Builds SimUrlUsecaseImpl for Koin from three scope lookups: SecureContextApi, SignInDependency
 * and SessionService. Each lookup is unqualified and passes no parameters.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.android.vdca.app.auth7.SessionService
import com.pelvinex.android.vdca.app.businesscontext.SecureContextApi
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.usecases.SimUrlUsecaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private val SimUrlUsecaseFactory:
            Scope.(ParametersHolder) -> SimUrlUsecaseImpl =
    {
        SimUrlUsecaseImpl(
            get(SecureContextApi::class, null, null),
            get(SignInDependency::class, null, null),
            get(SessionService::class, null, null)
        )
    }
