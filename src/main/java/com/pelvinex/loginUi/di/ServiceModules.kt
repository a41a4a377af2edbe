/*
 * Defines two Koin modules, one for SIM and one for non-SIM sign-in. Both share the bindings from
 * commonServiceModule. They differ in how they build the SessionService, and only the SIM module
 * binds SecureContextApi.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.android.vdca.app.auth7.ContactManager
import com.pelvinex.android.vdca.app.auth7.NetworkApi
import com.pelvinex.android.vdca.app.auth7.NetworkRepository
import com.pelvinex.android.vdca.app.auth7.SessionService
import com.pelvinex.android.vdca.app.businesscontext.IdentityFetcher
import com.pelvinex.android.vdca.app.businesscontext.RemoteFetcher
import com.pelvinex.android.vdca.app.businesscontext.SecureContextApi
import com.pelvinex.android.vdca.app.businesscontext.SecureContextFetcher
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookupClient
import com.pelvinex.android.vdca.app.businesscontext.Marker2
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookupRepository
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

fun simServiceModule(): Module = module {
    commonServiceModule()

    // Only this module binds SecureContextApi, so anything that needs it resolves only when the
    // SIM module is loaded.
    singleOf(::SecureContextFetcher) { bind<SecureContextApi>() }
    // The client ID is read from SignInDependency once, when the singleton is built. Device info
    // is wrapped in a lambda, so ContactManager gets a fresh value each time it calls it.
    single<SessionService>() {
        ContactManager(
            get<SignInDependency>().getClientId(),
            get(),
            { get<DmsDeviceInfoDependency>().get() },
            get(),
            get(),
            true
        )
    }
}

fun nonSimServiceModule(): Module = module {
    commonServiceModule()

    // No client ID is available here; the last argument tells ContactManager that SIM is not in use.
    single<SessionService>() {
        ContactManager(
            null,
            get(),
            { get<DmsDeviceInfoDependency>().get() },
            get(),
            get(),
            false
        )
    }
}

/**
 * Registers the dependencies shared by the SIM and non-SIM service modules.
 */
private fun Module.commonServiceModule() {
    singleOf(::UsernameLookupRepository) { bind<UsernameLookup>() }
    // As with ContactManager, device info is passed as a lambda, so it is read at call time rather
    // than when the repository is built.
    single<NetworkApi> { NetworkRepository(get(), { get<DmsDeviceInfoDependency>().get() }, get(), get(), get()) }
    singleOf(::UsernameLookupClient) { bind<Marker2>() }
    singleOf(::IdentityFetcher) { bind<RemoteFetcher>() }
}
