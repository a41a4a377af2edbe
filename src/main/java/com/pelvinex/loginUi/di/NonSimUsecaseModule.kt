/*
 * Builds a module by applying commonUseCaseModule() to the receiving Module and adding nothing
 * else.
 */
package com.pelvinex.loginUi.di

import org.koin.core.module.Module

private val NonSimUsecaseModule: Module.() -> Unit =
    { commonUseCaseModule() }
