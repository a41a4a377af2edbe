/*
 * Extends the BiometricShowUsecaseImpl definition so it is also registered under the
 * BiometricShowUsecase interface type, which lets Koin resolve injections of that interface.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.BiometricShowUsecase
import com.pelvinex.loginUi.usecases.BiometricShowUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object BiometricShowUsecaseDefinition :
	Function1<BeanDefinition<BiometricShowUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<BiometricShowUsecaseImpl>) {

		definition.secondaryTypes += BiometricShowUsecase::class
	}

}
