package com.pelvinex.android.vdca.ezcard.payments.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.display2.DateFormatter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The card bill from the launcher: the Payments tile of casey.kim's credit card page opens the screen for the
 * card; the screen shows the statement's figures from the stand-in in the card's currency under their titles, and Make
 * Payment opens the payment page. After another tile's screen has loaded the card's accounts (Transactions), the bill
 * shows the same figures from the accounts that the app keeps. A statement that asks for no past-due or minimum amount
 * gives the screen its total due alone.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentDueTest {
    private val card = "pan-1004-a"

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
            val screen = bill(fromTile(dashboard()!!, card, R.string.ez_payments_title))
            assertEquals("Rewards", screen.findViewById<TextView>(R.id.tvCardTitlePayment)!!.text.toString()) // the card's nickname
            val titles = mapOf(R.id.tvScreenTitle to R.string.ez_payments_title, R.id.tvPastDueTitle to R.string.ez_past_due_content_description,
                R.id.tvMinPaymentTitle to R.string.ez_min_payment_content_description, R.id.tvMinDueBy to R.string.ez_due_by,
                R.id.tvLastPaymentTitle to R.string.last_payment_content_description)
            titles.forEach { (view, text) -> assertEquals(screen.getString(text), screen.findViewById<TextView>(view)!!.takeIf { it.isShown }?.text?.toString()) }
            val pay = screen.findViewById<View>(R.id.paymentPrimaryAction)!!

            pay.performClick()
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(screen.getString(R.string.payment_url), page.dataString)
        }
    }

    @Test
    fun afterTransactionsTheBillShowsTheSameFigures() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            val history = fromTile(menu, card, R.string.th_menu_title)
            awaited { history.findViewById<RecyclerView>(R.id.rvFullTransactionList)!!.adapter }!!
            history.onBackPressed()
            assertTrue(history.isFinishing)
            bill(fromTile(menu, card, R.string.ez_payments_title))
        }
    }

    @Test
    fun aStatementWithoutPastDueOrMinimumShowsItsTotalDue() {
        val balance = GsonHelper.fromJson("{\"totalAmountDueNow\":\"800.00\",\"paymentDueDate\":\"2024-05-25\"}",
            CreditCardBalance::class.java)
        val due = DateFormatter().toDisplay(balance) // as the screen's presenter takes the balance
        assertTrue(due.amount, due.amount.contains("800.00"))
        assertNull(due.title) // no past-due amount
        assertTrue(due.isIncludeTax) // the total due is shown on its own
    }

    // the bill once it shows the statement's total and minimum due
    private fun bill(screen: Activity): Activity {
        awaited { screen.findViewById<View>(R.id.paymentPrimaryAction)!!.takeIf { it.isShown } }!!
        val shown = shown(screen, "$").map { (it as TextView).text.toString() }
        assertTrue(shown.toString(), shown.any { it.contains("800.00") } && shown.any { it.contains("35.00") })
        return screen
    }
}
