/*
 * Creates SimResultUsecaseImpl in a Koin scope and injects an ErrorUsecase. A definition carrying
 * the binding from ErrorUsecaseSecondaryType can supply that ErrorUsecase.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.SimResultUsecaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private val SimResultUsecaseFactory:
            Scope.(ParametersHolder) -> SimResultUsecaseImpl =
    {
        SimResultUsecaseImpl(
            get(ErrorUsecase::class, null, null)
        )
    }
