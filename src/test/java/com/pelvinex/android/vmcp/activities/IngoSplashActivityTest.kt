package com.pelvinex.android.vmcp.activities

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.ingomoney.ingosdk.android.IngoSdkManager
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Load checks from the program's start: alex.morgan signs in from the launcher and taps Load Checks on his debit
 * card's page, which starts the check deposit's splash for that card. The splash asks the check-deposit SDK
 * whether its service is up and the stand-in for the feature's terms, and opens the terms screen with them; Accept sends
 * the acceptance, the card's deposit session comes from the stand-in and the SDK begins the deposit with it; when the SDK
 * hands back, the terms screen closes. With the service down (no network) the splash closes.
 */
@RunWith(RobolectricTestRunner::class)
class IngoSplashActivityTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun acceptedTermsBeginTheDepositWithTheSessionFromTheServersAndADownServiceClosesTheSplash() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            val splash = fromTile(menu, "pan-1001-b", R.string.load_checks)
            val terms = Robolectric.buildActivity(IngoTermsActivity::class.java, started(splash)!!).setup()
            assertTrue(splash.isFinishing)
            assertTrue(terms.get().findViewById<TextView>(R.id.tv_ingo_terms_message)!!.isShown)

            terms.get().findViewById<View>(R.id.btn_ingo_terms_accept)!!.performClick()
            val begin = started(terms.get())!!
            assertEquals(IngoSdkManager.ACTION_BEGIN, begin.action)
            assertEquals("u-1001", begin.getStringExtra(IngoSdkManager.EXTRA_CUSTOMER_ID))
            // the SDK's deposit ends and hands back to the app: the terms screen closes
            terms.pause().resume()
            assertTrue(terms.get().isFinishing)

            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
            val down = fromTile(menu, "pan-1001-b", R.string.load_checks)
            assertTrue(awaited { down.isFinishing.takeIf { it } } == true)
        }
    }
}
