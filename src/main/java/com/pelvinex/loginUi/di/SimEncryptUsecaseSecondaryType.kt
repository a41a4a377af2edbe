/*
 * Registers SimEncryptUsecase as a secondary type on a SimEncryptUsecaseImpl definition, so
 * consumers can depend on the interface alone.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.SimEncryptUsecase
import com.pelvinex.loginUi.usecases.SimEncryptUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val SimEncryptUsecaseSecondaryType =
    { definition: BeanDefinition<SimEncryptUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + SimEncryptUsecase::class
    }
