/*
 * Lets Koin serve ForgotPasswordUsernameUsecase requests from a ForgotPasswordUsernameUsecaseImpl
 * definition by appending the interface to its secondary types.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecaseImpl
import org.koin.core.definition.BeanDefinition

/**
 * The plus operator builds a new list, so entries already present stay in place.
 */
private val ForgotPasswordUsernameUsecaseSecondaryType =
    { definition: BeanDefinition<ForgotPasswordUsernameUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + ForgotPasswordUsernameUsecase::class
    }
