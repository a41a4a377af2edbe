package com.pelvinex.android.vdca.app.cardlessatm

import android.app.Application
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmService
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Cardless-ATM withdrawal code (job 47): the show-code screen (CardlessAtmShowCodeFragment of CardlessAtmActivity) asks its
 * CardlessAtmViewModel (joined to the cardless-ATM repository and service of the app's service locator, as the injector
 * joins them) for the card's code, shows it, and gets a new one on request, from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class CardlessAtmCodeTest {

    @Test
    fun theCardsCodeIsShownAndANewOneReplacesIt() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val service = CardlessAtmService(session.modules.provideCardlessAtmService(session.retrofit), session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectCardlessAtmService(locator) { service }
            val viewModel = CardlessAtmFactory.createViewModel(ResourceHelper(RuntimeEnvironment.getApplication()))
            CardlessAtmMembersInjector.setCardlessAtm(viewModel, CardlessAtmViewModel2(locator, session.identity))
            // what the screen observes: the count-down text and each code shown (the count-down's end clears the code;
            // the expiry's date pattern is hidden, so the count-down ends at once here)
            viewModel.getTimerText().observeForever { }
            val shown = mutableListOf<String>()
            viewModel.codeValue.observeForever { if (it.isNotEmpty()) shown += it }

            viewModel.startCodeRequest("pan-1001-a", FlowName.CARDLESS_ATM_CODE_GET_CODE)
            SignedIn.idleUntil { shown.size == 1 }
            assertEquals(6, shown.single().length)

            viewModel.requestNewCode()
            SignedIn.idleUntil { shown.size == 2 }
            assertNotEquals(shown[0], shown[1])
        }
    }
}
