/*
 * Adds ResetPasswordUsecase to the secondary types of the ResetPasswordUsecaseImpl definition,
 * letting Koin satisfy injections of the interface with this definition.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ResetPasswordUsecase
import com.pelvinex.loginUi.usecases.ResetPasswordUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object ResetPasswordUsecaseDefinition : Function1<BeanDefinition<ResetPasswordUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<ResetPasswordUsecaseImpl>) {
		definition.secondaryTypes += ResetPasswordUsecase::class
	}
}
