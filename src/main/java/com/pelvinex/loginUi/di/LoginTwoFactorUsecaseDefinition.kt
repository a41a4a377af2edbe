/*
 * Appends LoginTwoFactorUsecase to the secondary types of the LoginTwoFactorUsecaseImpl
 * definition, so requests for that interface resolve to this implementation.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginTwoFactorUsecase
import com.pelvinex.loginUi.usecases.LoginTwoFactorUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object LoginTwoFactorUsecaseDefinition : Function1<BeanDefinition<LoginTwoFactorUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<LoginTwoFactorUsecaseImpl>)
    {
        definition.secondaryTypes += LoginTwoFactorUsecase::class
    }

}
