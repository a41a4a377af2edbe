/*
 * Marks LoginLandingResolutionUsecase as a secondary type of the LoginLandingResolutionUsecaseImpl
 * definition, so code asking Koin for the interface receives this implementation.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.LoginLandingResolutionUsecase
import com.pelvinex.loginUi.usecases.LoginLandingResolutionUsecaseImpl
import org.koin.core.definition.BeanDefinition

internal object LoginLandingResolutionUsecaseDefinition : Function1<BeanDefinition<LoginLandingResolutionUsecaseImpl>, Unit> {
    override fun invoke(definition: BeanDefinition<LoginLandingResolutionUsecaseImpl>) {
        definition.secondaryTypes += LoginLandingResolutionUsecase::class
    }
}
