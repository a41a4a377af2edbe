package com.pelvinex.android.vdca.ezcard.payments.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The card bill (job 49) from the launcher: the Payments tile of casey.kim's credit card page opens the screen for the
 * card; the screen shows the statement's figures from the stand-in in the card's currency, and Make Payment opens the
 * payment page.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentDueTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun showsTheStatementsFiguresAndPayingOpensThePaymentPage() {
        online()
        SignedDevice.server().start().use {
            val screen = fromTile(dashboard()!!, "pan-1004-a", R.string.ez_payments_title)
            val pay = awaited { screen.findViewById<View>(R.id.paymentPrimaryAction)!!.takeIf { it.isShown } }!!
            val shown = shown(screen, "$").map { (it as TextView).text.toString() }
            assertEquals("Rewards", screen.findViewById<TextView>(R.id.tvCardTitlePayment)!!.text.toString()) // the card's nickname
            assertTrue(shown.toString(), shown.any { it.contains("800.00") } && shown.any { it.contains("35.00") })

            pay.performClick()
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(screen.getString(R.string.payment_url), page.dataString)
        }
    }
}
