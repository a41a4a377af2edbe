package com.pelvinex.android.vdca.pushpayments.sendmoney.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.transfer.TransactionResult
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity
import com.pelvinex.android.vdca.pushpayments.transactionhistory.view.PushTransactionsTest
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Send money to a person from the program's start: alex.morgan signs in from the launcher and taps Send Money
 * on his debit card's page (SendMoneyActivity for that card). casey.kim's card number finds its owner at the stand-in
 * server, the payment SDK's amount step (its stand-in) takes the amount, the app sends it from the card (sendMoney/v2)
 * and shows its successful-payment screen with the amount; the card's Payment Activity lists the payment under the
 * recipient's name. An unknown card number finds no recipient and opens no amount step, so no payment goes.
 */
@RunWith(RobolectricTestRunner::class)
class SendMoneyTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun moneySentToACardNumberShowsTheSuccessfulPaymentAndAnUnknownNumberSendsNone() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            fun send(cardNumber: String): Activity = fromTile(menu, "pan-1001-b", R.string.send_money_title).also {
                it.findViewById<EditText>(R.id.etCardNumber)!!.setText(cardNumber) // the card-number page comes first
                it.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            }

            assertNull(started(send("4000000000000002"), 3_000)) // no recipient: no amount step

            val screen = send("4111110000003456") // casey.kim's card
            val amountStep = started(screen)!!
            assertEquals(BasePayFriendActivity::class.java.name, amountStep.component!!.className)
            Robolectric.buildActivity(BasePayFriendActivity::class.java, amountStep.putExtra(BasePayFriendActivity.EXTRA_AMOUNT, "25"))
                .create()
            val done = open(started(screen)!!)
            assertEquals(SuccessfulPaymentActivity::class.java, done.javaClass)
            assertEquals("25.00", done.findViewById<TextView>(R.id.tvPaymentAmount)!!.text.toString())
            assertEquals(285.0, server.balance("pan-1001-b"), 0.001)
            // Payment Activity lists the payment first, under the recipient's name
            val history = fromTile(menu, "pan-1001-b", R.string.push_payments_transactions_title)
            assertEquals("Casey Kim ${history.getString(R.string.th_status_posted)}", PushTransactionsTest.rows(history).first())
        }
    }

    // a successful answer without a body (what the service's callback gives for an empty one) is no payment: no summary
    @Test
    fun aSuccessfulAnswerWithoutABodyShowsNoSuccessfulPayment() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            val model = (fromTile(menu, "pan-1001-b", R.string.send_money_title) as SendMoneyActivity).sendMoneyViewModel
            model.onResult(Resource.success<TransactionResult>(null))
            assertNull(model.getSummaryLiveData().value)
            assertNull(model.getMessage().value)
        }
    }
}
