package com.pelvinex.start

import androidx.lifecycle.LiveData
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import devicekeystore.DeviceKeyStore
import javax.inject.Inject
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.TestEnvironment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.inject.Injector
import java.security.Security

/**
 * Installs the device's key store (its stand-in, stubs/devicekeystore), and the stand-in server's certificate in its
 * trust, before Robolectric creates the Application, as
 * Android installs its key store provider in every app process. One for the whole run: the app keeps key stores it
 * opened in static state that outlives a test, and its keys must stay in the store it opened. It also has Robolectric
 * create the manifest's content providers before the Application, as Android does, and starts each test's process
 * afresh where the app keeps process-wide state that a test's start would meet. Robolectric finds this plugin through
 * src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
class DeviceKeyStoreInstaller @Inject constructor(private val injector: Injector) : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (Security.getProvider(DeviceKeyStore.NAME) == null) Security.addProvider(DeviceKeyStore())
        SignedDevice.installTrust() // the stand-in server's certificate in the device's trust, from the process start
        // Android creates the manifest's content providers before the Application's onCreate (androidx.startup's, which
        // initializes WorkManager for the app's start); Robolectric does when asked. A fresh process: no start-up yet.
        listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDelegatedInstance",
            WorkManagerImpl::class.java to "sDefaultInstance")
            .forEach { (type, name) -> type.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        (injector.getInstance(TestEnvironment::class.java) as AndroidTestEnvironment).setInstallContentProviders(true)
        // the app's notification hub keeps the last message for the process (a dashboard takes it when it opens)
        val hub = NotificationHub::class.java.getDeclaredField("notifications").apply { isAccessible = true }.get(null)
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        listOf("mData", "mPendingData").forEach { LiveData::class.java.getDeclaredField(it).apply { isAccessible = true }.set(hub, notSet) }
        LiveData::class.java.getDeclaredField("mVersion").apply { isAccessible = true }.setInt(hub, -1)
        // and its session store the signed-in session (the splash screen takes an active one on to the dashboard)
        AppState.getInstance().sessionStore.isActive = false
    }
}
