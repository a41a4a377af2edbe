package com.pelvinex.android.vmcp

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job 1: the manifest's Application starts whole (no @Config(application): Robolectric creates VMCPApplication, with the
 * device's key store installed as the OS has it, see com.pelvinex.start.DeviceKeyStoreInstaller).
 * Job 2: SplashActivity, started from the launcher intent, routes as its checks choose.
 */
@RunWith(RobolectricTestRunner::class)
class VMCPApplicationTest {

    @Test
    fun applicationStartsWholeWithItsComponentsAndEncryptedStore() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is VMCPApplication)
        assertSame(app, VMCPApplication.getInstance())
        assertNotNull(VMCPApplication.getInstance().getAppComponent())
        // the encrypted preferences it opened keep a value (sealed with the key store's keys)
        AppBootstrap.getPrimaryService().putString2("job1", "kept")
        assertEquals("kept", AppBootstrap.getPrimaryService().getString("job1"))
    }

    @Test
    fun launcherStaysWhileTheRootCheckCannotClearTheDevice() {
        online()
        val splash = launch()
        // the root check's detector is looked up by a hidden class name, so the check ends in its error path, which
        // the app treats like a failed check: the launcher routes nowhere (the check stays in force)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun launcherWithoutNetworkSaysSo() {
        val splash = launch() // Robolectric's network has no internet capability: offline
        assertTrue(texts(splash.window.decorView).contains(splash.getString(R.string.error_network_unavailable_try_again)))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
