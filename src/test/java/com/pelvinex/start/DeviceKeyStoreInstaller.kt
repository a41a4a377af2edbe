package com.pelvinex.start

import com.pelvinex.android.network.services.SignedDevice
import devicekeystore.DeviceKeyStore
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.security.Security

/**
 * Installs the device's key store (its stand-in, stubs/devicekeystore), and the stand-in server's certificate in its
 * trust, before Robolectric creates the Application, as
 * Android installs its key store provider in every app process. One for the whole run: the app keeps key stores it
 * opened in static state that outlives a test, and its keys must stay in the store it opened. Robolectric finds this plugin through
 * src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
class DeviceKeyStoreInstaller : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (Security.getProvider(DeviceKeyStore.NAME) == null) Security.addProvider(DeviceKeyStore())
        SignedDevice.installTrust() // the stand-in server's certificate in the device's trust, from the process start
    }
}
