/*
 * Binds SimSharedSecretUsecase to a SimSharedSecretUsecaseImpl definition by extending its
 * secondary types, keeping any types already listed there.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.SimSharedSecretUsecase
import com.pelvinex.loginUi.usecases.SimSharedSecretUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val SimSharedSecretUsecaseSecondaryType =
    { definition: BeanDefinition<SimSharedSecretUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + SimSharedSecretUsecase::class
    }
