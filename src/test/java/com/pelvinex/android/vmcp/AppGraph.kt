package com.pelvinex.android.vmcp

import android.app.Application
import android.content.Context
import com.pelvinex.android.vdca.app.component.ComponentFactory
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.di.ApplicationModule
import com.pelvinex.android.vdca.app.injection.SdkBootstrap
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.robolectric.RuntimeEnvironment

/**
 * For screen tests while the manifest's VMCPApplication does not start whole under Robolectric: sets up what its
 * onCreate gives the screens' injectors (the app context, the SDK component and the app component, built the way
 * onCreate builds them) and what Splash's StartupController sets on it (the record repository and card lookup) on top of the test's Application. Tests begin behind the start-up checks.
 */
object AppGraph {
    fun install(): VMCPApplication {
        val base = RuntimeEnvironment.getApplication()
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, base)
        val app = VMCPApplication()
        Application::class.java.getDeclaredMethod("attach", Context::class.java).apply { isAccessible = true }.invoke(app, base)
        val type = VMCPApplication::class.java
        type.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
        type.getDeclaredMethod("initEnvConfig").apply { isAccessible = true }.invoke(app)
        type.getDeclaredField("appComponent").apply { isAccessible = true }.set(app,
            ComponentFactory.createBuilder().setAppModule(ApplicationModule(app)).setDependencies(SdkBootstrap.getComponent()).build())
        // what Splash's StartupController sets on the application before the screens run
        VMCPApplication.setConfig(com.pelvinex.android.vdca.app.validation2.create(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig()))
        VMCPApplication.setListener(com.pelvinex.android.vdca.app.cards3.create(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig(), ""))
        return app
    }
}
