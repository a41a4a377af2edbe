/*
 * Adds ForgotPasswordUsecase to the secondaryTypes of the ForgotPasswordUsecaseImpl definition, so
 * Koin resolves requests for the interface through that definition.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ForgotPasswordUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object ForgotPasswordUsecaseDefinition : Function1<BeanDefinition<ForgotPasswordUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<ForgotPasswordUsecaseImpl>)
    {
        definition.secondaryTypes += ForgotPasswordUsecase::class
    }

}
