package com.pelvinex.android.vmcp.activities

import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.app.vbaagent.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 38: a nickname edited on the card's review screen is saved at the server. */
@RunWith(RobolectricTestRunner::class)
class ReviewCardDetailTest {
    private val card = Gson().fromJson("{\"cardId\":\"pan-1001-a\",\"panGuid\":\"pan-1001-a\",\"nickname\":\"Everyday\"}",
        PaymentInstrument::class.java)

    @After
    fun tearDown() {
        AppState.getInstance().cache.removeInstrument(card)
        AlertUtils.showMessages(null) // drops the "card updated" message kept for the next screen
        AppServices.signOut()
    }

    @Test
    fun editedNicknameIsSavedAtTheServer() {
        SignedIn.server().start().use { server ->
            val session = AppServices.signIn(server)
            AppState.getInstance().cache.addInstruments(card)
            val activity = Robolectric.buildActivity(ReviewCardDetailActivity::class.java,
                ReviewCardDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "pan-1001-a")).setup().get()

            activity.findViewById<EditText>(R.id.etCardNickName)!!.setText("Groceries")
            activity.findViewById<View>(R.id.btPrimaryAction)!!.performClick()

            // the server keeps the new nickname
            val cards = session.modules.provideGetCardService(session.retrofit)
            val saved = { CryptoManager.getCrypto().getHashedValue(cards.getCards(session.identity.accessToken, "app",
                session.userId).execute().body()!!.encryptedData).contains("\"Groceries\"") }
            SignedIn.idleUntil(saved)
            assertTrue(saved())
        }
    }
}
