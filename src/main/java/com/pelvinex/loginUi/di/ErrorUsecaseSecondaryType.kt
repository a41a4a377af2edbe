/*
 * Registers ErrorUsecase as an extra lookup type on an ErrorUsecaseImpl Koin definition, so
 * requests for the interface reach the implementation.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val ErrorUsecaseSecondaryType =
    { definition: BeanDefinition<ErrorUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + ErrorUsecase::class
    }
