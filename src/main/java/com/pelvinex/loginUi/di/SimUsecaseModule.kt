/*
 * Adds the Sim use-case bindings to a Koin module. The object is itself a function from Module to
 * Unit, so applying it to a module first runs commonUseCaseModule on that module. It then
 * registers four singletons, each built from its Impl constructor and exposed under its interface.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.SimEncryptUsecase
import com.pelvinex.loginUi.usecases.SimEncryptUsecaseImpl
import com.pelvinex.loginUi.usecases.SimResultUsecase
import com.pelvinex.loginUi.usecases.SimResultUsecaseImpl
import com.pelvinex.loginUi.usecases.SimSharedSecretUsecase
import com.pelvinex.loginUi.usecases.SimSharedSecretUsecaseImpl
import com.pelvinex.loginUi.usecases.SimUrlUsecase
import com.pelvinex.loginUi.usecases.SimUrlUsecaseImpl
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf

internal object SimUsecaseModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.commonUseCaseModule()
        // singleOf fills each Impl constructor's parameters from the container, so those
        // dependencies must be resolvable wherever this module is loaded.
        module.singleOf(::SimUrlUsecaseImpl) { bind<SimUrlUsecase>() }
        module.singleOf(::SimResultUsecaseImpl) { bind<SimResultUsecase>() }
        module.singleOf(::SimSharedSecretUsecaseImpl) { bind<SimSharedSecretUsecase>() }
        module.singleOf(::SimEncryptUsecaseImpl) { bind<SimEncryptUsecase>() }
    }
}
