package com.pelvinex.android.vdca.addEditCard.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.pelvinex.android.common.rest.model.addcard.CardAddress
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.success.view.SuccessActivity
import com.pelvinex.app.vbaagent.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The legacy add card: the card entered on the add-card screen (AddCardActivity with AddCardFragment2, injected by
 * the app's own graph) is added at the stand-in server, which moves it into the signed-in user's wallet, and the screen
 * goes on to the success screen. (Nothing in the tree starts AddCardActivity: the test starts it.)
 */
@RunWith(RobolectricTestRunner::class)
class AddCardTest {

    @After
    fun tearDown() = AppServices.signOut()

    @Test
    fun enteredCardIsAddedToTheWallet() {
        SignedIn.server().start().use { server ->
            val session = AppServices.signIn(server)
            val activity = Robolectric.buildActivity(AddCardActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), AddCardActivity::class.java)).setup().get()

            activity.findViewById<EditText>(R.id.etCreditCardNumber)!!.setText("4000001234567899")
            activity.findViewById<EditText>(R.id.etCardExpiration)!!.setText("0929")
            activity.findViewById<EditText>(R.id.etCvv)!!.setText("321")
            activity.findViewById<View>(R.id.btPrimaryAction)!!.performClick()

            SignedIn.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(SuccessActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // the server keeps the card in this user's wallet
            val cards = session.modules.provideGetCardService(session.retrofit)
            assertTrue(CryptoManager.getCrypto().getHashedValue(cards.getCards(session.identity.accessToken, "app",
                session.userId).execute().body()!!.encryptedData).contains("pan-1003-a"))
        }
    }

    @Test
    fun aCityAddedToAnAddressWithoutOneIsReportedAsChanged() {
        val original = CardAddress().apply { addressLine1 = "88 Meadow Lane"; postalCode = "95814" }
        val updated = CardAddress().apply { addressLine1 = "88 Meadow Lane"; city = "Sacramento"; postalCode = "95814" }
        assertEquals("Sacramento", CardAddress.differenceBetween(original, updated).city)
    }
}
