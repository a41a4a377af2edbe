/*
 * Changes the Koin definition for ChangePasswordUsecaseImpl by appending ChangePasswordUsecase to
 * its secondary types, so injection by the interface finds this definition.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.ChangePasswordUsecase
import com.pelvinex.loginUi.usecases.ChangePasswordUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object ChangePasswordUsecaseDefinition : Function1<BeanDefinition<ChangePasswordUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<ChangePasswordUsecaseImpl>) {
		definition.secondaryTypes += ChangePasswordUsecase::class
	}
}
