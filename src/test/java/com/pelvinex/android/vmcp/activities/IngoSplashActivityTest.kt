package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.locator.SplashFragment
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Load checks (job 53) up to the check-deposit SDK: the splash asks the SDK whether its system is up and then shows the
 * deposit start (SplashFragment); when it is down (no network) the screen closes. The SDK's own screens are outside
 * this app (its stand-in only answers the availability check and opens its begin screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class IngoSplashActivityTest {

    @Before
    fun setUp() {
        // the contexts the Application hands out at start
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        AppContext.setContext(RuntimeEnvironment.getApplication())
    }

    @Test
    fun availableSystemOpensTheDepositStartAndADownSystemClosesTheScreen() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        Robolectric.buildActivity(IngoSplashActivity::class.java).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container) is SplashFragment)
        }

        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        Robolectric.buildActivity(IngoSplashActivity::class.java).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(controller.get().isFinishing)
        }
    }
}
