package com.pelvinex.android.vdca.vctc

import android.app.Application
import com.pelvinex.android.network.services.balances.BalancesService
import com.pelvinex.android.vdca.app.cardbalance.CardBalanceViewModel
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControl
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.vctc.VctcRepositoryImpl
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.card.CardAction
import com.pelvinex.android.vdca.app.controls.CardViewModel
import com.pelvinex.android.vdca.app.controls.CardViewModelMembersInjector
import com.pelvinex.android.vdca.app.controls.ControlsViewModel
import com.pelvinex.android.vdca.app.controls.ControlsViewModelMembersInjector
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.repository.CardControlViewModel
import com.pelvinex.android.vdca.app.repository.RepositoryMembersInjector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Card controls (job 43) and lock/unlock (job 44) as the vctc screens run them: TransactionControlsFragment's
 * ControlsViewModel and SuspendCardFragment's CardViewModel over CardControlViewModel and the VCTC service that the
 * app's service locator hands out, against the stand-in server. (The screens' injector needs the app's Dagger graph,
 * so the view models are joined here the way their members injectors join them.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class CardControlsTest {

    private fun repository(session: SignedIn): CardControlViewModel {
        val locator = ServiceLocatorImpl()
        val vctc = VctcRepositoryImpl(session.modules.provideVctcService(session.retrofit), session.identity)
        val balances = BalancesService(session.modules.provideBalancesService(session.retrofit), session.identity)
        ServiceLocatorInjector.injectVctcService(locator) { vctc }
        ServiceLocatorInjector.injectBalancesService(locator) { balances }
        return CardControlViewModel(locator, session.identity).also {
            RepositoryMembersInjector.injectRepository(it, CardBalanceViewModel(locator, session.identity))
        }
    }

    @Test
    fun controlsAreReadAndSavedAtTheServer() {
        StubServer(0).start().use { server ->
            val session = SignedIn(server)
            val viewModel = ControlsViewModel()
            ControlsViewModelMembersInjector.injectRepository(viewModel, repository(session))

            assertEquals("doc-pan-1001-a", SignedIn.await(viewModel.fetchControls("pan-1001-a")).data!!.documentId)

            val online = TransactionControl().apply { controlType = "TCT_E_COMMERCE"; isControlEnabled = true }
            val saved = SignedIn.await(viewModel.updateControls("pan-1001-a",
                TransactionControlDetails().apply { transactionControls = listOf(online) }))
            assertEquals("TCT_E_COMMERCE", saved.data!!.transactionControls.single().controlType)
            val again = SignedIn.await(viewModel.fetchControls("pan-1001-a")).data!!
            assertEquals(true, again.transactionControls.single().isControlEnabled)
        }
    }

    @Test
    fun lockingTheCardSuspendsItAtTheServerAndInTheSession() {
        StubServer(0).start().use { server ->
            val session = SignedIn(server)
            val viewModel = CardViewModel()
            val repository = repository(session)
            CardViewModelMembersInjector.injectRepository(viewModel, repository)
            // the screen loads the card's status (from its balance at the server) before its switch is shown
            AppState.getInstance().cache.putCardStatus("pan-1001-a", null)
            AppState.getInstance().cache.putCardBalance("pan-1001-a", null)
            assertEquals(CardAction.CARD_RESUME, SignedIn.await(repository.getCardStatus("pan-1001-a")).data!!.status)

            val answer = SignedIn.await(viewModel.fetchCardDetails("pan-1001-a", true))

            assertEquals("CARD_SUSPEND", answer.data!!.asJsonObject.get("cardStatus").asString)
            assertEquals(CardAction.CARD_SUSPEND, AppState.getInstance().cache.getCardStatus("pan-1001-a").status)
        }
    }
}
