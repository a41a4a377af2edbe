/*
 * Binds ForgotPasswordValidationUsecase as a secondary type of a
 * ForgotPasswordValidationUsecaseImpl bean definition, so injection by the interface finds the
 * implementation.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val ForgotPasswordValidationUsecaseSecondaryType =
    { definition: BeanDefinition<ForgotPasswordValidationUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + ForgotPasswordValidationUsecase::class
    }
