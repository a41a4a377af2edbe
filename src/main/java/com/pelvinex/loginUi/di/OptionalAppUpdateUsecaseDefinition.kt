/*
 * Registers OptionalAppUpdateUsecase as an extra type for the OptionAppUpdateUsecaseImpl
 * definition, so injecting the interface yields that implementation class.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.OptionAppUpdateUsecaseImpl
import com.pelvinex.loginUi.usecases.OptionalAppUpdateUsecase
import org.koin.core.definition.BeanDefinition

internal object OptionalAppUpdateUsecaseDefinition :
    Function1<BeanDefinition<OptionAppUpdateUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<OptionAppUpdateUsecaseImpl>) {
        definition.secondaryTypes += OptionalAppUpdateUsecase::class
    }
}
