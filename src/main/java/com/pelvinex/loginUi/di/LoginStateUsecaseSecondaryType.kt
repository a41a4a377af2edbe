/*
 * Makes a LoginStateUsecaseImpl definition answer LoginStateUsecase lookups by adding that
 * interface to the definition's secondary types.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val LoginStateUsecaseSecondaryType =
    { definition: BeanDefinition<LoginStateUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + LoginStateUsecase::class
    }
