package com.pelvinex.android.vmcp.activities

import android.view.ViewGroup
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 51, from the launcher: the issuer's other apps and sites, which the start-up keeps from the issuer's features,
 * are listed (casey.kim's dashboard opens the screen with its own intent: its tile's tap routes by a hidden name);
 * tapping the site opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class MoreAppSiteActivityTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun listsTheIssuersSiteAndApp() {
        online()
        SignedDevice.server().start().use {
            val screen = open(MoreAppSiteActivity.createIntent(dashboard()!!))
            val list = screen.findViewById<ViewGroup>(R.id.llOtherIssuerApps)!!
            assertEquals(listOf("Card Services Online", "Card Wallet Rewards"),
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_more_app)!!.text.toString() })

            list.getChildAt(0).performClick()
            assertEquals("https://127.0.0.1:18080/pages/en/services", shadowOf(screen).nextStartedActivity.data.toString())
        }
    }
}
