package com.pelvinex.android.vmcp.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.app.vbaagent.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Transaction history (job 42): TransactionHistoryActivity (TransactionHistoryFragment) of a card that offers the history
 * lists the transactions the stand-in server holds for it, newest first, with their amounts.
 */
@RunWith(RobolectricTestRunner::class)
class TransactionHistoryTest {
    private val card = Gson().fromJson("{\"cardId\":\"pan-1001-a\",\"panGuid\":\"pan-1001-a\"," +
        "\"cardFeatures\":[{\"featureCD\":\"TRANSACTION_HISTORY\"}]}", PaymentInstrument::class.java)

    @After
    fun tearDown() {
        AppState.getInstance().cache.removeInstrument(card)
        AppState.getInstance().cache.putPayload("pan-1001-a", null)
        AppServices.signOut()
    }

    @Test
    fun theCardsTransactionsAreShown() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            AppState.getInstance().cache.addInstruments(card)
            val app = RuntimeEnvironment.getApplication()
            // the card's extra: its key is hidden ("") in the activity and its fragment alike
            val activity = Robolectric.buildActivity(TransactionHistoryActivity::class.java,
                Intent(app, TransactionHistoryActivity::class.java).putExtra("", "pan-1001-a")).setup().visible().get()

            val list = activity.findViewById<RecyclerView>(R.id.rvFullTransactionList)!!
            SignedIn.idleUntil { list.adapter != null }
            val adapter = list.adapter!!
            // each row as the list binds it: a date header or a transaction (its merchant and amount)
            val rows = (0 until adapter.itemCount).mapNotNull { i ->
                val row = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
                listOf(R.id.tvTxnMerchantName, R.id.tvTxnAmt).map { row.findViewById<TextView>(it)?.text?.toString() ?: return@mapNotNull null }
            }
            assertEquals(listOf("Payroll Load", "City Transit", "Corner Grocery"), rows.map { it[0] })
            assertEquals("$500.00", rows[0][1])
        }
    }
}
