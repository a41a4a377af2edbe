package com.pelvinex.android.vdca.carddetails.view

import android.app.Application
import android.os.Looper
import com.pelvinex.android.network.core.offline.OfflineInterceptor
import com.pelvinex.android.network.services.addCard.AddCardServiceImpl
import com.pelvinex.android.vdca.app.carddetails.CardDetailsState
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel_MembersInjector
import com.pelvinex.android.vdca.app.di2.CoreModule
import com.pelvinex.android.vdca.app.di2.RetrofitModule
import com.pelvinex.android.vdca.app.di2.ServiceApiModule
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.AuthInterceptor
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor
import com.pelvinex.android.vdca.app.network.HeaderInterceptor
import com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The legacy enrolment, first step: the card details screen checks the typed card's prefix with the server and lets the
 * user go on to enrolment only for a card the issuer issued. Driven through the screen's presenter (CardEligibilityViewModel)
 * with the inputs CardDetailsFragment passes, its repository wired as the Dagger injectors do (the screen itself needs the
 * Application's FeatureComponent), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class CardDetailsEnrollmentTest {

    @Before
    fun setUp() {
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    private fun presenter(baseUrl: String): CardEligibilityViewModel {
        val context = RuntimeEnvironment.getApplication()
        val core = CoreModule()
        val client = core.provideOkHttpClient(context, AuthInterceptor(), core.provideLoggingInterceptor(), HeaderInterceptor(),
            OfflineInterceptor(context), ConnectivityInterceptor(), core.provideHttpCache(core.provideCacheFile(context)))
        val retrofit = RetrofitModule()
        val api = ServiceApiModule().provideAddCardService(retrofit.provideRetrofitBuilder(client,
            retrofit.provideGsonConverterFactory(), retrofit.provideScalarsConverterFactory()).baseUrl(baseUrl).callbackExecutor { it.run() })
        val identity = AppIdentity().apply { externalAppId = "app-1" }
        val locator = ServiceLocatorImpl()
        ServiceLocatorInjector.injectAddCardService(locator) { AddCardServiceImpl(api, identity) }
        return CardEligibilityViewModel().also {
            CardEligibilityViewModel_MembersInjector.injectCardRepository(it, AddCardViewModel(locator, identity))
        }
    }

    /** Lets the main looper run (the server's answers arrive on it) until [done] holds, at most 10 s. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun enter(presenter: CardEligibilityViewModel, card: String, states: List<CardDetailsState>) {
        presenter.updateCardPrefix(card) // the card-number field's text watcher
        presenter.continueFlow() // Continue: the screen validates its fields, then submits them
        presenter.submitForm(true, card, true, "12/28")
        awaitMain { states.contains(CardDetailsState.PROCEED_TO_NEXT_SCREEN) || presenter.gsmErrorLiveData.value != null }
    }

    @Test
    fun issuedCardGoesOnToEnrolmentOtherCardsAreRefused() {
        StubServer(0).start().use { server ->
            val presenter = presenter(server.baseUrl())
            val states = mutableListOf<CardDetailsState>()
            presenter.result.observeForever { states += it }

            enter(presenter, "4111 1100 0000 1234", states)
            assertEquals(CardDetailsState.PROCEED_TO_NEXT_SCREEN, states.last())

            val other = presenter(server.baseUrl())
            val refused = mutableListOf<CardDetailsState>()
            other.result.observeForever { refused += it }
            enter(other, "5500 0000 0000 0004", refused)
            assertFalse(refused.contains(CardDetailsState.PROCEED_TO_NEXT_SCREEN))
            assertNotNull(other.gsmErrorLiveData.value) // the server's refusal is shown (its text sits behind hidden keys)
        }
    }
}
