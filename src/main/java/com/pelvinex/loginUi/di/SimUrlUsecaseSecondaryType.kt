/*
 * Adds SimUrlUsecase to a SimUrlUsecaseImpl definition's secondary types, so the implementation
 * satisfies lookups by that interface.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.SimUrlUsecase
import com.pelvinex.loginUi.usecases.SimUrlUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val SimUrlUsecaseSecondaryType =
    { definition: BeanDefinition<SimUrlUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + SimUrlUsecase::class
    }
