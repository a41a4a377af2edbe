package com.pelvinex.android.vdca.pushpayments.scantopay

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Scan to pay from the program's start: alex.morgan signs in from the launcher and taps Scan to Pay on his
 * prepaid card's page (ScanToPayTutorialActivity); Continue starts the payment with the primary card (that one) and the
 * issuer's currency that the sign-in stored, the QR SDK's scanning screen (its stand-in) reads the merchant's code and
 * takes the amount, the app pays the merchant from the card at the stand-in server (scanToPay) and shows its
 * successful-payment screen. A code that the SDK refuses, and one asking for more than two extra details, which the app
 * refuses, show their messages.
 * (The camera cannot run here: the scanned text goes in as the stand-in's EXTRA_QR_CODE.)
 */
@RunWith(RobolectricTestRunner::class)
class ScanToPayTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    /** The tile, Continue on scan to pay, and the code (with the amount entered, if given) read on the SDK's scanning screen. */
    private fun scan(menu: Activity, code: String, amount: String? = null): Activity {
        val tutorial = fromTile(menu, "pan-1001-a", R.string.scan_to_pay_icon_title)
        tutorial.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        val scanner = started(tutorial)!!.putExtra(BasePayMerchantActivity.EXTRA_QR_CODE, code)
        amount?.let { scanner.putExtra(BasePayMerchantActivity.EXTRA_AMOUNT, it) }
        Robolectric.buildActivity(BasePayMerchantActivity::class.java, scanner).create()
        return tutorial
    }

    private fun shownMessage(): String? =
        awaited { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun scannedMerchantCodeIsPaidAtTheServer() {
        online()
        SignedDevice.server().start().use { server ->
            val tutorial = scan(dashboard("alex.morgan", "Sunrise#2024")!!, MERCHANT, "12")
            val done = open(started(tutorial)!!)
            assertEquals(SuccessfulPaymentActivity::class.java, done.javaClass)
            assertEquals("12.00", done.findViewById<TextView>(R.id.tvPaymentAmount)!!.text.toString())
            assertEquals(1238.75, server.balance("pan-1001-a"), 0.001)
        }
    }

    @Test
    fun refusedCodesShowTheirMessages() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            scan(menu, MERCHANT.dropLast(1) + "C") // the SDK checks the code's checksum
            assertEquals("The QR code's checksum does not match", shownMessage())
            scan(menu, THREE_DETAILS)
            assertEquals(menu.getString(R.string.scan_to_pay_more_than_two_additional_fields_error), shownMessage())
        }
    }

    companion object {
        // EMV merchant codes: Visa account 4000001234567899, USD, "Corner Cafe", no amount; the second of 12 (whole: the
        // view model strips amounts with a hidden pattern) with bill number, mobile number and store label as additional data
        const val MERCHANT = "000201021640000012345678995204541153038405802US5911Corner Cafe6011Springfield6304930B"
        const val THREE_DETAILS =
            "000201021640000012345678995204541153038405402125802US5911Corner Cafe6011Springfield62190102B102035550302S16304A36B"
    }
}
