/*
 * Adds BiometricClickedUsecase as a secondary type of the BiometricClickedUsecaseImpl definition,
 * so Koin can also resolve that definition when the interface is requested.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.BiometricClickedUsecase
import com.pelvinex.loginUi.usecases.BiometricClickedUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object BiometricClickedUsecaseDefinition :
	Function1<BeanDefinition<BiometricClickedUsecaseImpl>, Unit> {
	override fun invoke(definition: BeanDefinition<BiometricClickedUsecaseImpl>) {

		definition.secondaryTypes += BiometricClickedUsecase::class
	}

}
