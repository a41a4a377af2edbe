package com.pelvinex.android.vdca.directdepositinfo.view

import android.widget.TextView
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.network.services.AppServices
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

/** Job 41: the direct-deposit screen shows the card's deposit account and routing number as the server holds them. */
@RunWith(RobolectricTestRunner::class)
class DirectDepositInfoTest {
    private val card = Gson().fromJson("{\"cardId\":\"pan-1001-a\",\"panGuid\":\"pan-1001-a\"}", PaymentInstrument::class.java)

    @After
    fun tearDown() {
        AppState.getInstance().cache.removeInstrument(card)
        AppServices.signOut()
    }

    @Test
    fun showsTheCardsDepositAccountFromTheServer() {
        SignedIn.server().start().use { server ->
            AppServices.signIn(server)
            AppState.getInstance().cache.addInstruments(card)
            val activity = Robolectric.buildActivity(DirectDepositInformationActivity::class.java,
                DirectDepositInformationActivity.createIntent(RuntimeEnvironment.getApplication(), "pan-1001-a")).setup().get()

            val account = activity.findViewById<TextView>(R.id.dda_account_number_text_view)!!
            SignedIn.idleUntil { account.text.isNotEmpty() }
            assertEquals("9000012345", account.text.toString())
            assertEquals("123456780", activity.findViewById<TextView>(R.id.dda_routing_number_text_view)!!.text.toString())
        }
    }
}
