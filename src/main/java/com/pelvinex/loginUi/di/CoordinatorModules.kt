/*
 * Offers two Koin modules, each binding a different coordinator implementation as the single
 * LoginCoordinator.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.navigation.LoginCoordinator
import com.pelvinex.loginUi.navigation.NonSimLoginCoordinator
import com.pelvinex.loginUi.navigation.SimLoginCoordinator
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Resolving LoginCoordinator yields one shared NonSimLoginCoordinator, whose constructor arguments
 * Koin fills.
 */
fun nonSimCoordinatorModule() = module {
    singleOf(::NonSimLoginCoordinator) { bind<LoginCoordinator>() }
}

/**
 * Same binding as above, but with SimLoginCoordinator.
 */
fun simCoordinatorModule() = module {
    singleOf(::SimLoginCoordinator) { bind<LoginCoordinator>() }
}
