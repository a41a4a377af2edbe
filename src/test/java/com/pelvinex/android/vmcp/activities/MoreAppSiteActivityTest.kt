package com.pelvinex.android.vmcp.activities

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.fromTile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the launcher: the issuer's other apps and sites, which the start-up keeps from the issuer's features,
 * are listed (the More Apps and Sites tile of casey.kim's card page opens the screen);
 * tapping the site opens its page, and the app, not installed here, asks first and Go now opens its store link.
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
    fun listsTheIssuersSiteAndAppAndOpensThem() {
        online()
        SignedDevice.server().start().use {
            val screen = fromTile(dashboard()!!, "pan-1004-a", R.string.ata_other_apps)
            val list = screen.findViewById<ViewGroup>(R.id.llOtherIssuerApps)!!
            assertEquals(listOf("Card Services Online", "Card Wallet Rewards"),
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_more_app)!!.text.toString() })

            list.getChildAt(0).performClick()
            val site = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, site.action)
            assertEquals("https://127.0.0.1:18080/pages/en/services", site.dataString)

            list.getChildAt(1).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val store = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals(screen.getString(R.string.store_link_prefix) + "com.example.cardwallet.rewards", store.dataString)
        }
    }
}
