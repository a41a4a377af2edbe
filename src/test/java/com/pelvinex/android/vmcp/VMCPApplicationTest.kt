package com.pelvinex.android.vmcp

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.activities.MandatoryUpdateActivity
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
 * The manifest's Application starts whole (no @Config(application): Robolectric creates VMCPApplication, with the
 * device's key store installed as the OS has it, see com.pelvinex.start.DeviceKeyStoreInstaller).
 * SplashActivity, started from the launcher intent, runs the start-up against the stand-in server and routes.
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
    fun launcherTakesAFreshInstallToSignIn() {
        online()
        SignedDevice.server().start().use {
            val splash = launch()
            assertEquals(NewLoginActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        }
    }

    @Test
    fun launcherTakesTheUserToTheUpdateScreenWhenTheAppMustBeUpdated() {
        online()
        AccountManager(ServiceLocatorImpl(), AppIdentity()).setStoredFlag()
        SignedDevice.server().start().use {
            val splash = launch()
            assertEquals(MandatoryUpdateActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        }
    }

    @Test
    fun rootedDeviceStopsTheAppAtTheSplashScreen() {
        online()
        // a root manager app is installed, then the process starts (its Application runs the root check)
        val app = RuntimeEnvironment.getApplication() as VMCPApplication
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        app.onCreate()
        SignedDevice.server().start().use {
            val splash = launch()
            assertNull(nextStarted(splash, 3_000))
            assertFalse(splash.isFinishing)
        }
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

    // the screen the splash starts once its start-up (on a background thread) has ended
    private fun nextStarted(splash: Activity, waitMillis: Long = 20_000): Intent? {
        val end = System.currentTimeMillis() + waitMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
