package com.pelvinex.android.vdca.app.locator

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vmcp.activities.DebitAccountsActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromDrawer
import com.pelvinex.loginUi.FromLauncher.online
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Card balance from the program's start: alex.morgan signs in from the launcher and the drawer's Accounts opens
 * the accounts of the user's debit cards (DebitAccountsFragment), each with its balances as the stand-in server keeps
 * them.
 */
@RunWith(RobolectricTestRunner::class)
class CardBalanceTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun theDrawersAccountsShowTheDebitCardsAccountsAndBalances() {
        online()
        SignedDevice.server().start().use {
            val accounts = fromDrawer(dashboard("alex.morgan", "Sunrise#2024")!!, R.string.nav_accounts)
            assertEquals(DebitAccountsActivity::class.java, accounts.javaClass)

            // a row for each debit card's account (alex.morgan's two cards, in the order their answers came), its number's
            // end and its balances
            val list = accounts.findViewById<RecyclerView>(R.id.rvAccountsList)!!
            awaited { list.takeIf { it.isShown && it.childCount == 2 } }
            val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }.sortedBy { it.first().takeLast(4) }
            assertEquals(listOf("2345", "7890"), rows.map { it.first().takeLast(4) })
            assertEquals(listOf("1250.75", "310.00").map { listOf(balance(accounts, R.string.available_balance_with_amount), it,
                balance(accounts, R.string.ledger_balance_with_amount), it) }, rows.map { it.drop(1) })

            // the list's view made again for the same fragment (as on its way back from the back stack) lists the accounts
            // once: with both cards' answers in (no load's progress; each answer brings the user's two accounts)
            val shown = list.adapter!!.itemCount
            val fragments = (accounts as FragmentActivity).supportFragmentManager
            val fragment = fragments.findFragmentById(R.id.fragment_container)!!
            fragments.beginTransaction().detach(fragment).commitNow()
            fragments.beginTransaction().attach(fragment).commitNow()
            val again = accounts.findViewById<RecyclerView>(R.id.rvAccountsList)!!
            val progress = accounts.findViewById<View>(R.id.pbAccountsLoad)!!
            assertEquals(shown, awaited { again.adapter!!.itemCount.takeIf { progress.visibility == View.GONE && it % shown == 0 } })
        }
    }

    private fun balance(screen: Activity, label: Int) = screen.getString(label, "")

    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
}
