package com.pelvinex.android.vdca.app.cards

import android.app.Activity
import android.app.Application
import com.google.gson.Gson
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.dispatcher.DefaultDispatchers
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Delete a card (job 39): the card options' CardDeletePresenter (as DigitalCardPresenter.startFlow calls it when the
 * user confirms) removes the card at the stand-in server through paymentinstrument2.PaymentInstrumentService, a signed
 * ServiceContext service, then from the app's card store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardDeleteTest {

    @Test
    fun theCardIsRemovedAtTheServerAndFromTheStore() {
        // the issuer's features that an earlier test's start from the launcher loaded outlive it, as in one process
        // (with digital issuance the presenter offers to add a card again instead of removing it at the server)
        AppState.getInstance().getLocalStore().setFeatureMap(null)
        SignedDevice.server().start().use { server ->
            val session = SignedDevice.signIn(server)
            val store = AppState.getInstance().cache
            store.addInstrument(Gson().fromJson("{\"cardId\":\"pan-1001-b\",\"nickname\":\"Travel\"}", PaymentInstrument::class.java))
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var outcome: String? = null
            CardDeletePresenter(ServiceLocatorImpl(), session.identity, DefaultDispatchers()).startIssuance(activity, "pan-1001-b",
                DigitalIssuanceNavigator(activity), AppState.getInstance().sessionStore, store, ScreenName.CARD_DETAILS,
                object : PresenterListener {
                    override fun onSuccess() { outcome = "removed" }
                    override fun onFailure() { outcome = "failed" }
                })
            SignedIn.idleUntil { outcome != null }

            assertEquals("removed", outcome)
            assertNull(store.getInstrument("pan-1001-b"))
            val asked = Request.Builder().url(server.baseUrl() + "dps/apps/a/users/${session.userId}/paymentInstruments/pan-1001-b/accounts")
                .header("Authorization", "Bearer " + AppState.getInstance().sessionStore.request.accessToken).build()
            assertEquals(404, OkHttpClient().newCall(asked).execute().use { it.code }) // the server no longer knows the card
        }
    }
}
