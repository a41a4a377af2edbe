/*
 * Lets Koin supply the ForgotUsernameByPhoneUsecaseImpl definition when
 * ForgotUsernameByPhoneUsecase is requested, by appending that interface's class to the
 * definition's secondary types.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ForgotUsernameByPhoneUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameByPhoneUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object ForgotUsernameByPhoneUsecaseDefinition : Function1<BeanDefinition<ForgotUsernameByPhoneUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<ForgotUsernameByPhoneUsecaseImpl>)
    {
        definition.secondaryTypes += ForgotUsernameByPhoneUsecase::class
    }

}
