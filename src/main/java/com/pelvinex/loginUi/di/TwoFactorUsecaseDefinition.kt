/*
 * Appends TwoFactorUsecase to the secondary types of the TwoFactorUsecaseImpl definition, so Koin
 * can resolve the interface to this implementation.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.TwoFactorUsecase
import com.pelvinex.loginUi.usecases.TwoFactorUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object TwoFactorUsecaseDefinition : Function1<BeanDefinition<TwoFactorUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<TwoFactorUsecaseImpl>)
    {
        definition.secondaryTypes += TwoFactorUsecase::class
    }

}
