package com.pelvinex.android.vdca.app.locator

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.common.rest.model.loadtransferfunds.AmountRange
import com.pelvinex.android.common.rest.model.loadtransferfunds.FundingOptions
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vmcp.activities.SuccessActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Add, transfer and unload funds from the program's start: alex.morgan signs in from the launcher and taps Add
 * Funds, Transfer Funds or Unload Funds on his prepaid card's page (AddFundActivity for the card, in the issuer's currency,
 * with the tile's fragment). He adds an amount to the card from his funding card (an empty amount is refused by the form), which the
 * stand-in books on the card, moves an amount between his two accounts at the stand-in (the screen refuses an amount
 * larger than the account holds), and unloads an amount from the card to his funding account for the stand-in's fee (the
 * form refuses more than the card holds less the fee). After an amount added or transferred, the dashboard shows the app's
 * rating prompt.
 */
@RunWith(RobolectricTestRunner::class)
class TransferFundsTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun addFundsBooksTheAmountFromTheFundingCardAndAnEmptyAmountIsRefused() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            val screen = fromTile(menu, "pan-1001-a", R.string.add_fund_title)
            // the amounts that the stand-in's funding options allow
            val range = awaited { screen.findViewById<TextView>(R.id.tvAmountRange)?.takeIf { it.isShown } }!!
            assertEquals(screen.getString(R.string.add_fund_range, "$10.00", "$1,000.00"), range.text.toString())

            tap(screen, R.id.btContinue)
            assertFalse(screen.findViewById<View>(R.id.svAddFundAccountsView)!!.isShown)

            val from = accounts(screen, R.id.key_2, R.id.key_5, R.id.key_00)[0]
            choose(from, 0)
            assertEquals("Debit card ending 4821", from.findViewById<TextView>(R.id.tvCardDetails)!!.text.toString())
            from.findViewById<TextView>(R.id.etCvv)!!.text = "135"
            tap(screen, R.id.btPrimaryAction)
            val done = started(screen)!!
            val success = open(done)
            assertTrue(success is SuccessActivity)
            assertNotNull(awaited { success.findViewById<TextView>(R.id.tvSuccessMessage)!!.text.toString().takeIf { it == "$25.00 added." } })
            assertEquals(1275.75, server.balance("pan-1001-a"), 0.001)

            rated(menu, screen, done) // after adding funds
        }
    }

    @Test
    fun aFundingCardWhoseFeeHasNotComeSendsNothingOnConfirm() {
        online()
        SignedDevice.server().start().use { server ->
            val screen = fromTile(dashboard("alex.morgan", "Sunrise#2024")!!, "pan-1001-a", R.string.add_fund_title)
            val from = accounts(screen, R.id.key_2, R.id.key_5, R.id.key_00)[0]
            // the card's fee comes by a request of its own, which the stand-in does not answer with a fee
            val fragment = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AddFundsFragment>().single()
            FundingOptions.FundingAccount::class.java.getDeclaredField("feeOnLoadFunds")
                .apply { isAccessible = true }.setBoolean(fragment.transferFunds.fundingAccounts[0], true)
            choose(from, 0)
            from.findViewById<TextView>(R.id.etCvv)!!.text = "135"
            tap(screen, R.id.btPrimaryAction)
            assertNull(shadowOf(screen).nextStartedActivity)
            assertEquals(1250.75, server.balance("pan-1001-a"), 0.001)
        }
    }

    @Test
    fun transferMovesTheAmountBetweenTheAccountsAndTooMuchIsRefused() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            fun transfer(vararg keys: Int): Activity {
                val screen = fromTile(menu, "pan-1001-a", R.string.transfer_fund_title)
                val (from, to) = accounts(screen, *keys)
                choose(from, 0) // Everyday
                choose(to, 0) // the other account: Travel
                tap(screen, R.id.btPrimaryAction)
                return screen
            }

            // more than the account holds: the screen refuses it and sends nothing
            val refused = transfer(R.id.key_5, R.id.key_0, R.id.key_0, R.id.key_0, R.id.key_00)
            val message = refused.getString(R.string.error_entered_amount_not_permitted)
            assertNotNull(awaited { views(refused.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text == message } })
            assertNull(shadowOf(refused).nextStartedActivity)
            assertEquals(1250.75, server.balance("pan-1001-a"), 0.001)

            val screen = transfer(R.id.key_1, R.id.key_0, R.id.key_0, R.id.key_00)
            val done = started(screen)!!
            val success = open(done)
            assertNotNull(awaited { success.findViewById<TextView>(R.id.tvSuccessMessage)!!.text.toString().takeIf { it == "$100.00 transferred." } })
            assertEquals(1150.75, server.balance("pan-1001-a"), 0.001)
            assertEquals(410.0, server.balance("pan-1001-b"), 0.001)
            rated(menu, screen, done) // after the transfer, the dashboard stays open
            assertFalse(menu.isFinishing)
        }
    }

    @Test
    fun unloadFundsSendsTheAmountAndTheFeeToTheFundingAccountAndMoreThanTheCardHoldsIsRefused() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            // the card's balance less the unload's fee is the most that it takes: more is refused by the form
            val refused = fromTile(menu, "pan-1001-a", R.string.unload_fund_title)
            val range = awaited { refused.findViewById<TextView>(R.id.tvAmountRange)?.takeIf { it.isShown } }!!
            assertEquals(refused.getString(R.string.add_fund_range, "$1.00", "$1,249.25"), range.text.toString())
            listOf(R.id.key_1, R.id.key_2, R.id.key_5, R.id.key_0, R.id.key_00).forEach { tap(refused, it) }
            tap(refused, R.id.btContinue)
            assertFalse(refused.findViewById<View>(R.id.svAddFundAccountsView)!!.isShown)

            val screen = fromTile(menu, "pan-1001-a", R.string.unload_fund_title)
            val (from, to) = accounts(screen, R.id.key_2, R.id.key_5, R.id.key_00)
            assertEquals("Everyday", from.findViewById<TextView>(R.id.tvCardDetails)!!.text.toString())
            choose(to, 0)
            assertEquals("Checking 4821", to.findViewById<TextView>(R.id.tvCardDetails)!!.text.toString())
            val fee = screen.getString(R.string.add_fund_chargable_fee, "$1.50")
            assertNotNull(awaited { screen.findViewById<TextView>(R.id.tvAmountRange)!!.text.toString().takeIf { it == fee } })
            tap(screen, R.id.btPrimaryAction)
            val success = open(started(screen)!!)
            assertNotNull(awaited { success.findViewById<TextView>(R.id.tvSuccessMessage)!!.text.toString().takeIf { it == "$25.00 USD unloaded." } })
            assertEquals(1224.25, server.balance("pan-1001-a"), 0.001)
        }
    }

    @Test
    fun anAmountRangePassedThroughAParcelKeepsItsAmount() {
        val range = AmountRange().apply { amount = "1000.00"; setCurrencyCode("USD") }
        val parcel = Parcel.obtain()
        range.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals("1000.00", AmountRange.CREATOR.createFromParcel(parcel).amount)
        parcel.recycle()
    }

    // the success screen's result goes back to the funds screen and its result to the dashboard, which tells the funds
    // screen's by the tile's request code and shows the app's rating prompt
    private fun rated(menu: Activity, screen: Activity, done: Intent) {
        shadowOf(screen).receiveResult(done, Activity.RESULT_OK, null)
        assertTrue(screen.isFinishing)
        shadowOf(menu).receiveResult(screen.intent, shadowOf(screen).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id)!!.also { assertTrue(it.isShown && it.isEnabled) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // types the amount on the key pad once the screen has loaded what it needs and goes on to the accounts (from, to)
    private fun accounts(screen: Activity, vararg keys: Int): List<View> {
        assertNotNull(awaited { screen.findViewById<View>(R.id.progressBarGroup)!!.takeIf { it.visibility == View.GONE } })
        keys.forEach { tap(screen, it) }
        tap(screen, R.id.btContinue)
        assertTrue(screen.findViewById<View>(R.id.svAddFundAccountsView)!!.isShown)
        val list = screen.findViewById<ViewGroup>(R.id.llAddFundAccountDetails)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // taps the account and chooses the item of the picker that it opens
    private fun choose(account: View, item: Int) {
        account.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        picker.performItemClick(picker.adapter.getView(item, null, picker), item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
