/*
 * Koin definition option that adds LoginOtpUsecase to the secondary types of LoginOtpUsecaseImpl,
 * so the implementation can be injected through its interface.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginOtpUsecase
import com.pelvinex.loginUi.usecases.LoginOtpUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object LoginOtpUsecaseDefinition : Function1<BeanDefinition<LoginOtpUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<LoginOtpUsecaseImpl>)
    {
        definition.secondaryTypes += LoginOtpUsecase::class
    }

}
