package com.pelvinex.android.vdca.pushpayments.transactionhistory.view

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Push-payment transaction history (job 56) from the program's start: casey.kim signs in from the launcher, and the
 * history of the card on the dashboard (TransactionsActivity, started with the intent its createIntent builds) lists the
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
            val menu = dashboard()!!
            val card = AppState.getInstance().cache.instruments.single().panGuid
            val history = open(TransactionsActivity.createIntent(menu, card))

            val list = history.findViewById<RecyclerView>(R.id.rvPushPaymentsTransactionList)!!
            val adapter = awaited { list.adapter?.takeIf { it.itemCount > 0 } }!!
            shadowOf(Looper.getMainLooper()).idle()
            // each transaction row as the list binds it: its name and its status (date rows have neither)
            val rows = (0 until adapter.itemCount).mapNotNull { i ->
                val row = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
                row.findViewById<TextView>(R.id.tvPushPaymentsTransactionName)?.let {
                    "${it.text} ${row.findViewById<TextView>(R.id.tvPushPaymentsTransactionStatus)!!.text}"
                }
            }
            val posted = history.getString(R.string.th_status_posted)
            assertEquals(listOf("Nightowl Electronics $posted", "Harbor Cafe $posted"), rows)
        }
    }
}
