package com.pelvinex.mobileenablement.tlcmplugfeatureui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.gms.tapandpay.TapAndPay
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.framework.NotificationLauncherTest
import com.pelvinex.android.vdca.app.payinstore.PayInStoreServiceTest
import com.pelvinex.android.vdca.deeplink.DeepLinkActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.shown
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The token lifecycle screen from the link options screen, on a device with Play services and a Google wallet:
 * casey.kim's card, whose token the dashboard's pay-in-store set-up has the stand-in provision, is in Google Pay by the
 * stand-in's wallet list, and the card offers its token lifecycle (TLCM), so Google Pay's row opens TLCMActivity
 * (through the registry's TlcmLauncher) for Google Pay, which lists the card's tokens from the stand-in through the
 * registry's TokenManager and shows the token's state. Its switch suspends the token (a reason, Continue) at the
 * stand-in and the screen shows it suspended; the switch again reactivates it; Remove card removes it and the screen
 * hands that back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp", // a phone's height: the options screen's list shows its rows
    shadows = [NotificationLauncherTest.PlayServicesOnTheDevice::class], instrumentedPackages = ["com.google.android.gms.common"])
class TlcmScreenFromLauncherTest {
    private val payInStore = PayInStoreServiceTest()

    @Before
    fun freshProcess() = payInStore.freshProcess()

    @After
    fun endTheProcess() = payInStore.endTheProcess()

    @Test
    fun googlePayHoldingTheCardOpensTheTokenLifecycleScreenWhichSuspendsResumesAndRemovesTheToken() {
        online()
        SignedDevice.server().start().use { server ->
            signInScreen() // the app has started; a link to Google Pay's linking is kept for the sign-in
            val link = open(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.test/app/GOOGLE_PAY_PUSH_PROVISION"),
                RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java))
            val (host, login) = signInScreen(started(link))
            signIn(login, "casey.kim", "Meadow#2024")
            val menu = open(awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }!!)
            val routed = awaited { generateSequence { shadowOf(menu).nextStartedActivityForResult?.intent } // MenuRouter's link-card route
                .firstOrNull { it.component?.className == LinkCardOptionsActivity::class.java.name } }!!
            payInStore.provisioned(menu, server) // the card's token at the stand-in
            val options = open(routed)
            TapAndPay.getClient(options).createWallet(options, 0) // the device's Google wallet
            awaited { shown(options, "Google Pay").takeIf { it.isNotEmpty() } }!!.single().performClick()
            shadowOf(Looper.getMainLooper()).idle()

            val started = shadowOf(options).nextStartedActivityForResult
            assertEquals(LinkCardOptionsActivity.REQUEST_CODE_TLCM, started.requestCode)
            val tlcm = open(started.intent) as TLCMActivity
            assertTrue(!tlcm.isFinishing) // its onResume keeps it: the session timer has not run out
            fun texts() = nodes(tlcm).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
            awaited { texts().takeIf { tlcm.getString(R.string.tlcm_card_view_ready_to_use_heading) in it } }!! // its token is active
            assertTrue(tlcm.getString(R.string.tlcm_google_pay_sub_heading) in texts())

            fun token() = server.tokens("pan-1004-a").single().split(' ')[1] // its status at the stand-in
            fun switch() = nodes(tlcm).single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
                .config[SemanticsActions.OnClick].action!!()
            fun choose(reason: Int) { // on the action's reason page: a reason, then Continue
                awaited { texts().takeIf { tlcm.getString(reason) in it } }!!
                click(tlcm, tlcm.getString(reason))
                click(tlcm, tlcm.getString(R.string.tlcm_widget_positive_button_text))
            }
            switch()
            choose(R.string.tlcm_suspend_card_reason1)
            awaited { texts().takeIf { tlcm.getString(R.string.tlcm_card_view_suspended_heading) in it } }!!
            assertEquals("SUSPENDED", token())
            switch()
            choose(R.string.tlcm_reactivate_card_reason1)
            awaited { texts().takeIf { tlcm.getString(R.string.tlcm_card_view_ready_to_use_heading) in it } }!!
            assertEquals("ACTIVE", token())
            click(tlcm, tlcm.getString(R.string.tlcm_remove_card_heading))
            choose(R.string.tlcm_remove_card_reason1)
            awaited { shadowOf(tlcm).resultCode.takeIf { it == Activity.RESULT_OK } }!! // the screen hands the removal back
            assertEquals("DELETED", token())
        }
    }
}
