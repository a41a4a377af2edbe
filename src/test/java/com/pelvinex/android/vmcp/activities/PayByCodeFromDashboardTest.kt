package com.pelvinex.android.vmcp.activities

import android.app.Activity
import android.app.KeyguardManager
import android.content.ComponentName
import android.nfc.cardemulation.CardEmulation
import android.nfc.cardemulation.HostApduService
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.payinstore.PayInStoreServiceTest
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.services.HcePaymentApduService
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation

/**
 * Pay by code on the dashboard's older way, from the launcher: casey.kim's card set up for pay in store (as
 * PayInStoreServiceTest takes it). The dashboard's showManualPayment (which nothing in the app calls: the test calls it
 * with the card, as its caller would) opens vmcp ManualPaymentActivity for the card, which shows the card and picks it
 * to pay with while the app is open; a reader's tap pays with it, and the screen shows the payment's success and
 * hands the dashboard its result.
 */
@RunWith(RobolectricTestRunner::class)
class PayByCodeFromDashboardTest {
    private val app = RuntimeEnvironment.getApplication()
    private val payInStore = PayInStoreServiceTest()

    @Before
    fun freshProcess() = payInStore.freshProcess()

    @After
    fun endTheProcess() = payInStore.endTheProcess()

    @Test
    fun theDashboardsPayByCodeShowsTheCardAndThePaymentsSuccess() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = payInStore.dashboard() as MainMenuActivity
            val token = payInStore.provisioned(menu, server)
            while (shadowOf(menu).nextStartedActivityForResult != null) continue

            menu.showManualPayment("pan-1004-a")
            val started = shadowOf(menu).nextStartedActivityForResult!!
            assertEquals(202, started.requestCode)
            val screen = FromLauncher.open(started.intent) as ManualPaymentActivity
            // the card is the one to pay with while the app is open, and the screen shows it
            assertTrue(ProvisionDataStore.isPaymentCardSelected())
            assertEquals(token, VtsTokenManager.getCurrentTokenKey())
            assertTrue(screen.findViewById<ImageView>(R.id.ivCardArt)!!.let { it.isShown && it.drawable != null })
            assertFalse(screen.findViewById<View>(R.id.rlSuccess)!!.isShown)

            // a reader's tap on the app's payment service (the default one, on a locked device) pays with the card
            ShadowCardEmulation.setDefaultServiceForCategory(ComponentName(app, HcePaymentApduService::class.java), CardEmulation.CATEGORY_PAYMENT)
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            val reader = Robolectric.buildService(HcePaymentApduService::class.java).create().get()
            fun send(hex: String) = reader.processCommandApdu(hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), null)
                ?.joinToString("") { "%02X".format(it) }
            assertTrue(send("00A404000E" + "2PAY.SYS.DDF01".toByteArray().joinToString("") { "%02X".format(it) } + "00")!!.endsWith("9000"))
            assertTrue(send("00A4040007A000000003101000")!!.endsWith("9000"))
            val gpo = send("80A8000023" + "8321" + "36000000" + "000000001000" + "000000000000" + "0840" + "0000000000" +
                "0840" + "261220" + "00" + "12345678" + "00")!!
            assertTrue(gpo, gpo.startsWith("77") && gpo.endsWith("9000"))
            reader.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
            assertTrue(screen.findViewById<View>(R.id.rlSuccess)!!.isShown)

            // the success shows for a while, then the screen hands the dashboard the payment's result
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_500))
            assertTrue(screen.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        }
    }
}
