/*
 * Appends ForgotPasswordOtpUsecase to the secondary types of a ForgotPasswordOtpUsecaseImpl
 * definition, so Koin can resolve the implementation through either type.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ForgotPasswordOtpUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordOtpUsecaseImpl
import org.koin.core.definition.BeanDefinition

private val ForgotPasswordOtpUsecaseSecondaryType =
    { definition: BeanDefinition<ForgotPasswordOtpUsecaseImpl> ->
        definition.secondaryTypes =
                definition.secondaryTypes + ForgotPasswordOtpUsecase::class
    }
