package com.pelvinex.android.vmcp.activities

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
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Transaction history from the program's start: casey.kim signs in from the launcher, and her card page's
 * Transactions tile opens the card's history (TransactionHistoryActivity), which lists the transactions that the
 * stand-in server holds for it under their formatted dates, newest first.
 */
@RunWith(RobolectricTestRunner::class)
class TransactionHistoryTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun theCardsTransactionsAreShownUnderTheirDatesNewestFirst() {
        online()
        SignedDevice.server().start().use {
            val history = fromTile(dashboard()!!, "pan-1004-a", R.string.th_menu_title)

            val list = history.findViewById<RecyclerView>(R.id.rvFullTransactionList)!!
            val adapter = awaited { list.adapter }!!
            shadowOf(Looper.getMainLooper()).idle()
            // each row as the list binds it: a date header, or a transaction's merchant and amount
            val rows = (0 until adapter.itemCount).mapNotNull { i ->
                val row = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
                row.findViewById<TextView>(R.id.transaction_header_item_textview)?.text?.toString()
                    ?: row.findViewById<TextView>(R.id.tvTxnMerchantName)?.let { "${it.text} ${row.findViewById<TextView>(R.id.tvTxnAmt)!!.text}" }
            }
            assertEquals(listOf("Apr 29, 2024", "Nightowl Electronics -\$189.99", "Apr 28, 2024", "Harbor Cafe -\$23.40"), rows)
        }
    }
}
