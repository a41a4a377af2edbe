/*
 * Adds RememberMePrefillUsecase to the secondary types of a RememberMePrefillUsecaseImpl
 * definition. Earlier entries stay, because the new list is built with plus instead of being
 * replaced by a single type.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val RememberMePrefillUsecaseSecondaryType =
    { definition: BeanDefinition<RememberMePrefillUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + RememberMePrefillUsecase::class
    }
