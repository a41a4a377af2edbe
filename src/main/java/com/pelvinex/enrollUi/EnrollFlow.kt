/*
 * Prepares the enrollment launcher, and the internal API opt-in allows the root scope lookup. It
 * creates one pending result and passes it, with the controller, to createAppModule. It then
 * starts a separate Koin application to fetch an EnrollConfig and stores that config and the terms
 * data in the shared EnrollState object. The returned launcher awaits that same result.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.pelvinex.enrollUi

import com.pelvinex.android.vdca.app.auth3.EnrollConfig
import com.pelvinex.android.vdca.app.auth3.TermsConfig
import com.pelvinex.android.vdca.app.combine.Launcher
import com.pelvinex.android.vdca.app.combine.LauncherFactory
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.di3.createAppModule
import com.pelvinex.android.vdca.app.strings2.Fetcher
import org.koin.core.module.Module
import org.koin.dsl.koinApplication

class EnrollFlow : LauncherFactory<EnrollController, Unit, EnrollFeatureOutput> {

    override suspend fun init(state: EnrollController): Launcher<Unit, EnrollFeatureOutput> {
        return runEnrollment(state)
    }

    suspend fun runEnrollment(
        state: EnrollController
    ): Launcher<Unit, EnrollFeatureOutput> {
        val result = ResultDeferred<EnrollFeatureOutput>()
        // This must be assigned before koinApplication runs, because EnrollKoinSetup reads this
        // lateinit field and reading it unassigned throws.
        EnrollState.module = createAppModule(
            state,
            result
        )
        // A standalone Koin application built from the modules above supplies the fetcher
        val koinApp = koinApplication(EnrollKoinSetup(state))
        val fetcher = koinApp.koin.scopeRegistry.rootScope.get<Fetcher>()
        EnrollState.session = fetcher.fetch()
        // The three terms values are copied from the controller at call time.
        EnrollState.profile = TermsConfig(
            state.termsConditions,
            state.privacyPolicy,
            state.disclosures
        )
        // The launcher awaits the same ResultDeferred that was handed to createAppModule.
        return EnrollLauncher(state, result)
    }

    /**
     * This is a process-wide holder, and each runEnrollment call overwrites its fields.
     */
    object EnrollState {
        lateinit var module: Module
        lateinit var session: EnrollConfig
        lateinit var profile: TermsConfig
    }

}
