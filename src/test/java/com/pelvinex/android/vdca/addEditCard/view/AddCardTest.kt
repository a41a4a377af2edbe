package com.pelvinex.android.vdca.addEditCard.view

import com.pelvinex.android.common.rest.model.addcard.AddCardRequest
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.addCard.AddCardServiceImpl
import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel
import com.pelvinex.android.vdca.app.addcard3.DigitalIssuanceMembersInjector
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 32 (legacy add card): the card entered on AddCardFragment2 is added through its AddCardViewModel (joined to the card
 * data handler and the add-card service of the app's service locator, as the screen's injector joins them): the stand-in
 * server moves the card into the signed-in user's wallet and the screen is told the card was added (it starts the token
 * service); the same card again is refused, shown as the screen's error. The screen is not drawn: its address form is
 * inflated by nothing (AddCardFragment.inflateCardArt has no caller).
 */
@RunWith(RobolectricTestRunner::class)
class AddCardTest {

    @Test
    fun enteredCardIsAddedToTheWallet() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectAddCardService(locator) {
                AddCardServiceImpl(session.modules.provideAddCardService(session.retrofit), session.identity)
            }
            val viewModel = AddCardViewModel(ResourceHelper(RuntimeEnvironment.getApplication()))
            DigitalIssuanceMembersInjector.setAddCardViewModel(viewModel,
                com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel(locator, session.identity))
            val card = PaymentInstrument().apply { instrumentNumber = "4000001234567899"; cvv = "321"; expiryDate = "0929" }

            viewModel.addCard(AddCardRequest(card), card)

            assertTrue(SignedIn.await(viewModel.primaryButtonLoading))
            // the server keeps it in this wallet: the same card again is refused and the screen shows the error
            viewModel.addCard(AddCardRequest(card), card)
            SignedIn.await(viewModel.observeGsmError()) // its text comes from hidden keys
        }
    }
}
