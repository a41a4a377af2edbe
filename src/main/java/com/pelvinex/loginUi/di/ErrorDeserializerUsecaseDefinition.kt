/*
 * Registers ErrorDeserializerUsecase as an additional lookup type for the
 * ErrorDeserializerUsecaseImpl definition, and the object's invoke signature matches a Koin
 * definition-options callback.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecase
import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object ErrorDeserializerUsecaseDefinition :
    Function1<BeanDefinition<ErrorDeserializerUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<ErrorDeserializerUsecaseImpl>) {
        definition.secondaryTypes += ErrorDeserializerUsecase::class
    }

}
