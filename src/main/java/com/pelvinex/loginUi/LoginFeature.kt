/*
 * Builds the login feature's launcher. init stores a Koin gateway module in DI, built from the
 * dependencies and a shared ResultDeferred. The returned launcher starts MepLoginActivity and
 * suspends until that same deferred completes. init must run before anything reads the lateinit
 * DI.gatewayModule.
 */
package com.pelvinex.loginUi

import com.pelvinex.android.vdca.app.combine.Launcher
import com.pelvinex.android.vdca.app.combine.LauncherFactory
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.loginUi.di.gatewayModule
import org.koin.core.module.Module

class LoginFeature :
    LauncherFactory<LoginFeatureDependencies, Unit, LoginFeatureOutput> {

    override suspend fun init(dependencies: LoginFeatureDependencies)
            : Launcher<Unit, LoginFeatureOutput> {

        val output = ResultDeferred<LoginFeatureOutput>()

        // Each init replaces the earlier module, so the gateway is rebound to the newest output.
        DI.gatewayModule = gatewayModule(dependencies, output)

        return object : Launcher<Unit, LoginFeatureOutput> {
            override suspend fun launch(input: Unit): LoginFeatureOutput {
                // The Boolean argument is true only when the current sign-in mode is
                // SignInMode.Sim.
                dependencies.activity.startActivity(
                    MepLoginActivity.intent(dependencies.activity,dependencies.signInDependency.getMode() is SignInMode.Sim)
                )
                // Suspends until the login flow delivers its output
                return output.await()
            }
        }
    }

    object DI {
        /**
         * Reading gatewayModule throws until init assigns it, so callers can check this first.
         */
        val isInitialized: Boolean
            get() = ::gatewayModule.isInitialized

        lateinit var gatewayModule: Module
    }
}
