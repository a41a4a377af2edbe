/*
 * Binds LoginTacUsecase to the LoginTacUsecaseImpl definition by appending its class to
 * secondaryTypes, which Koin checks when it resolves a dependency by type.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginTacUsecase
import com.pelvinex.loginUi.usecases.LoginTacUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object LoginTacUsecaseDefinition : Function1<BeanDefinition<LoginTacUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<LoginTacUsecaseImpl>) {
		definition.secondaryTypes += LoginTacUsecase::class
	}
}
