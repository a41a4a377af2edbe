package com.pelvinex.start

import devicekeystore.DeviceKeyStore
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.security.Security

/**
 * Installs the device's key store (its stand-in, stubs/devicekeystore) before Robolectric creates the Application, as
 * Android installs its key store provider in every app process. A fresh, empty one for each test, since Robolectric
 * gives each test a fresh device. Robolectric finds this plugin through
 * src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
class DeviceKeyStoreInstaller : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Security.removeProvider(DeviceKeyStore.NAME)
        Security.addProvider(DeviceKeyStore())
    }
}
