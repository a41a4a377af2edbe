/*
 * Appends LoginPopupUsecase to a LoginPopupUsecaseImpl definition's secondary types, so Koin can
 * resolve the implementation through its interface.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginPopupUsecase
import com.pelvinex.loginUi.usecases.LoginPopupUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val LoginPopupUsecaseSecondaryType =
    { definition: BeanDefinition<LoginPopupUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + LoginPopupUsecase::class
    }
