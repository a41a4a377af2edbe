/*
 * Appends SimResultUsecase to a SimResultUsecaseImpl definition's secondary types, so the
 * implementation can be fetched by its interface type.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.SimResultUsecase
import com.pelvinex.loginUi.usecases.SimResultUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val SimResultUsecaseSecondaryType =
    { definition: BeanDefinition<SimResultUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + SimResultUsecase::class
    }
