package com.pelvinex.android.vdca.cardnumber.view

import android.widget.TextView
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.app.vbaagent.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 36: the card-number screen shows the card's number and security code as the server holds them. */
@RunWith(RobolectricTestRunner::class)
class CardNumberTest {

    @After
    fun tearDown() = AppServices.signOut()

    @Test
    fun showsTheCardNumberAndSecurityCodeFromTheServer() {
        SignedIn.server().start().use { server ->
            AppServices.signIn(server)
            val card = Gson().fromJson("{\"cardId\":\"pan-1001-a\",\"panGuid\":\"pan-1001-a\"}", PaymentInstrument::class.java)
            val activity = Robolectric.buildActivity(CardNumberActivity::class.java,
                CardNumberActivity.createIntent(RuntimeEnvironment.getApplication(), card)).setup().get()

            val code = activity.findViewById<TextView>(R.id.cvv2_security_code_text_view)!!
            SignedIn.idleUntil { code.text.isNotEmpty() }
            assertEquals("123", code.text.toString())
            assertEquals("4111 1100 0000 1234", activity.findViewById<TextView>(R.id.cvv2_card_number_text_view)!!.text.toString())
        }
    }
}
