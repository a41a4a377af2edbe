/*
 * Extends a LoginUsecaseImpl definition's secondary types with LoginUsecase, so Koin can inject
 * the implementation wherever the interface is requested.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.LoginUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val LoginUsecaseSecondaryType =
    { definition: BeanDefinition<LoginUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + LoginUsecase::class
    }
