package com.pelvinex.mobileenablement.tlcmplugfeatureui

import android.app.Activity
import android.os.Looper
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.payinstore.PayInStoreServiceTest
import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardLauncher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.shown
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The token lifecycle screen from the link options screen: casey.kim's card, whose token the dashboard's pay-in-store
 * set-up has the stand-in provision, is in Google Pay by the stand-in's wallet list, and the card offers its token
 * lifecycle (TLCM), so Google Pay's row opens TLCMActivity (through the registry's TlcmLauncher) for Google Pay, which
 * asks for its token through the registry's TokenManager; the token is not reached yet, so the screen hands the options
 * screen its error, which the options screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // a phone's height: the options screen's list shows its rows
class TlcmScreenFromLauncherTest {
    private val payInStore = PayInStoreServiceTest()

    @Before
    fun freshProcess() = payInStore.freshProcess()

    @After
    fun endTheProcess() = payInStore.endTheProcess()

    @Test
    fun googlePayHoldingTheCardOpensTheTokenLifecycleScreenForIt() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = payInStore.dashboard()!!
            payInStore.provisioned(menu, server) // the card's token at the stand-in
            SignedDevice.inAppSession(server) // what the in-app core's session, which does not start here, gives the SDKs
            while (shadowOf(menu).nextStartedActivityForResult != null) Unit // what the way to the dashboard started
            LinkCardLauncher.launchLinkCardWelcome(menu, LinkCardLauncher.findEligibleInstrument(true, "pan-1004-a"))
            val welcome = shadowOf(menu).nextStartedActivityForResult
            val offer = open(welcome.intent)
            shown(offer, offer.getString(R.string.in_app_message_link_card_action_text)).single().performClick()
            shadowOf(menu).receiveResult(welcome.intent, shadowOf(offer).resultCode, null)
            shadowOf(Looper.getMainLooper()).idle()
            val options = open(shadowOf(menu).nextStartedActivityForResult.intent)
            awaited { shown(options, "Google Pay").takeIf { it.isNotEmpty() } }!!.single().performClick()
            shadowOf(Looper.getMainLooper()).idle()

            val started = shadowOf(options).nextStartedActivityForResult
            assertEquals(LinkCardOptionsActivity.REQUEST_CODE_TLCM, started.requestCode)
            val tlcm = open(started.intent) as TLCMActivity
            // the token is not listed yet (the card's information that the token request reads is not kept: README)
            awaited { tlcm.isFinishing.takeIf { it } }!!
            assertEquals(Activity.RESULT_CANCELED, shadowOf(tlcm).resultCode)
            shadowOf(options).receiveResult(started.intent, shadowOf(tlcm).resultCode, shadowOf(tlcm).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, shown(options, options.getString(R.string.tlcm_generic_error_message)).size)
        }
    }
}
