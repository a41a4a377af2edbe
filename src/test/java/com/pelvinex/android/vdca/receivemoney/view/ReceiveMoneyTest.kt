package com.pelvinex.android.vdca.receivemoney.view

import android.app.Application
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyServiceImpl
import com.pelvinex.android.vdca.app.card.PhoneInfo
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.instruments.PaymentInstrumentViewModel
import com.pelvinex.android.vdca.app.receivemoney.ReceiveMoneyViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Receive money (job 57): ReceiveMoneyActivity's ReceiveMoneyViewModel (joined to the instruments repository and the
 * receive-money service of the app's service locator, as its injector joins them) looks up which phone the card is linked
 * to at the stand-in server: none at first (the screen gets an error), the phone once the card was linked to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class ReceiveMoneyTest {

    @Test
    fun cardLinkedToAPhoneShowsThatPhone() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val service = ReceiveMoneyServiceImpl(session.modules.provideReceiveMoneyService(session.retrofit), session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectReceiveMoneyService(locator) { service }
            val instruments = PaymentInstrumentViewModel(locator, session.identity)
            fun screen() = ReceiveMoneyViewModel(ResourceHelper(RuntimeEnvironment.getApplication())).apply {
                paymentRepository = instruments
                cardDetailsMediator.observeForever { } // the screen observes the looked-up card
            }

            val unlinked = screen().apply { lookupCard("pan-1001-a") }
            SignedIn.await(unlinked.errorLiveData) // not linked yet: the screen shows an error

            val phone = PhoneInfo().apply { setPhoneGuid("c-1001-p"); setPhoneLastThree("234") }
            SignedIn.await(instruments.updateInstrument(phone, "pan-1001-a"))
            val linked = SignedIn.await(screen().apply { lookupCard("pan-1001-a") }.cardDetailsMediator)
            assertEquals("c-1001-p", linked.phoneGuid)
            assertEquals("234", linked.phoneLastThreeNumber)
            assertEquals("Alex Morgan", linked.nameOnCard)
        }
    }
}
