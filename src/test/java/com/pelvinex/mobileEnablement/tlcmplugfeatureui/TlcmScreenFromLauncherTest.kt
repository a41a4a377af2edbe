package com.pelvinex.mobileenablement.tlcmplugfeatureui

import android.app.Activity
import android.os.Looper
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardLauncher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.shown
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The token lifecycle screen from the link options screen (casey.kim's dashboard -> the link-card offer -> Link Card):
 * the card's tokens row that the stand-in lists opens TLCMActivity (through the registry's TlcmLauncher) for the row's
 * wallet, whose tokens it asks for through the registry's TokenManager; the app manages tokens of Google Pay and
 * Samsung Pay only, so it hands the options screen its error, which the options screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // a phone's height: the options screen's list shows its three rows
class TlcmScreenFromLauncherTest {

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun cardTokensRowOpensTheTokenLifecycleScreenWhichAnswersTheOptionsScreen() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            SignedDevice.inAppSession(server) // what the in-app core's session, which does not start here, gives the SDKs
            while (shadowOf(menu).nextStartedActivityForResult != null) Unit // what the way to the dashboard started
            LinkCardLauncher.launchLinkCardWelcome(menu, LinkCardLauncher.findEligibleInstrument(true, "pan-1004-a"))
            val welcome = shadowOf(menu).nextStartedActivityForResult
            val offer = open(welcome.intent)
            shown(offer, offer.getString(R.string.in_app_message_link_card_action_text)).single().performClick()
            shadowOf(menu).receiveResult(welcome.intent, shadowOf(offer).resultCode, null)
            shadowOf(Looper.getMainLooper()).idle()
            val options = open(shadowOf(menu).nextStartedActivityForResult.intent)
            awaited { shown(options, "Card tokens").takeIf { it.isNotEmpty() } }!!.single().performClick()
            shadowOf(Looper.getMainLooper()).idle()

            val started = shadowOf(options).nextStartedActivityForResult
            assertEquals(LinkCardOptionsActivity.REQUEST_CODE_TLCM, started.requestCode)
            val tlcm = open(started.intent) as TLCMActivity
            awaited { tlcm.isFinishing.takeIf { it } }!!
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tlcm).resultCode)
            shadowOf(options).receiveResult(started.intent, shadowOf(tlcm).resultCode, shadowOf(tlcm).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, shown(options, options.getString(R.string.tlcm_generic_error_message)).size)
        }
    }
}
