/*
 * Binds BiometricInitUsecase to the BiometricInitUsecaseImpl definition by appending the interface
 * class to secondaryTypes, so lookups by either type reach it.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.BiometricInitUsecase
import com.pelvinex.loginUi.usecases.BiometricInitUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object BiometricInitUsecaseDefinition :
	Function1<BeanDefinition<BiometricInitUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<BiometricInitUsecaseImpl>) {
		definition.secondaryTypes += BiometricInitUsecase::class
	}
}
