/*
 * Registers Koin definitions for the login UI: one module exposes a supplied FragmentActivity
 * under Android types, the other binds feature singletons to their interfaces. Feature definitions
 * resolve that activity, so both modules must be loaded together.
 */
package com.pelvinex.loginUi.di

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.auth7.DeviceInfo2
import com.pelvinex.android.vdca.app.combine.Converter
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.LoginEventProcessorImpl
import com.pelvinex.loginUi.entities.DeviceInfoProviderImpl
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.loginUi.entities.GatewayNavigatorImpl
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

fun androidModule(activity: FragmentActivity): Module = module {
    single<FragmentActivity> { activity }
    // The same activity object also answers requests for Activity.
    single<Activity> { activity }
    // Context resolves to the application context, not the activity.
    single<Context> { activity.applicationContext }
}

fun featureModule(): Module = module {
    // Built on first request by converting the activity; resolution fails unless a Converter for
    // these types is registered.
    single<UpdateSource> { get<Converter<FragmentActivity, UpdateSource>>().convert(get<FragmentActivity>()) }

    // Gateway Navigator
    singleOf(::GatewayNavigatorImpl) { bind<GatewayNavigator>() }

    // Device Info Provider
    singleOf(::DeviceInfoProviderImpl) { bind<DeviceInfo2>() }

    // Event Processor
    singleOf(::LoginEventProcessorImpl) { bind<LoginEventProcessor>() }
}
