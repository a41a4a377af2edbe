/*
 * Appends ForgotUsernameUsecase to the ForgotUsernameUsecaseImpl definition's secondary types, so
 * code that asks Koin for the interface is given this implementation.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ForgotUsernameUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object ForgotUsernameUsecaseDefinition : Function1<BeanDefinition<ForgotUsernameUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<ForgotUsernameUsecaseImpl>)
    {
        definition.secondaryTypes += ForgotUsernameUsecase::class
    }

}
