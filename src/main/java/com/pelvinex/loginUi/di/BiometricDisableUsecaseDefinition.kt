/*
 * Koin definition option that registers BiometricDisableUsecase as an extra bound type, letting
 * callers inject the interface while the container builds BiometricDisableUsecaseImpl.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.BiometricDisableUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object BiometricDisableUsecaseDefinition :
	Function1<BeanDefinition<BiometricDisableUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<BiometricDisableUsecaseImpl>) {
		definition.secondaryTypes += BiometricDisableUsecase::class
	}

}
