package com.pelvinex.android.vdca.pushpayments.transactionhistory.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Push-payment transaction history from the program's start: alex.morgan signs in from the launcher, and the
 * Payment Activity tile of his prepaid card's page opens the card's history (TransactionsActivity), which lists the
 * card's transactions at the stand-in server, each with its status.
 */
@RunWith(RobolectricTestRunner::class)
class PushTransactionsTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun theCardsTransactionsAreListedWithTheirStatus() {
        online()
        SignedDevice.server().start().use {
            val history = fromTile(dashboard("alex.morgan", "Sunrise#2024")!!, "pan-1001-a", R.string.push_payments_transactions_title)

            val posted = history.getString(R.string.th_status_posted)
            assertEquals(listOf("Payroll Load $posted", "City Transit $posted", "Corner Grocery $posted"), rows(history))
        }
    }

    companion object {
        /** The history's transaction rows as the list binds them: each one's name and its status (date rows have neither). */
        fun rows(history: Activity): List<String> {
            val list = history.findViewById<RecyclerView>(R.id.rvPushPaymentsTransactionList)!!
            val adapter = awaited { list.adapter?.takeIf { it.itemCount > 0 } }!!
            shadowOf(Looper.getMainLooper()).idle()
            return (0 until adapter.itemCount).mapNotNull { i ->
                val row = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
                row.findViewById<TextView>(R.id.tvPushPaymentsTransactionName)?.let {
                    "${it.text} ${row.findViewById<TextView>(R.id.tvPushPaymentsTransactionStatus)!!.text}"
                }
            }
        }
    }
}
