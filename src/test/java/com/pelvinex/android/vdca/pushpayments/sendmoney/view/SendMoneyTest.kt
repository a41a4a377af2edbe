package com.pelvinex.android.vdca.pushpayments.sendmoney.view

import android.app.Application
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl
import com.pelvinex.android.vdca.app.contacts.SendMoneyTypeViewModel
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.pushpayments.PushPaymentsRepository
import com.pelvinex.android.vdca.app.transfer.RecipientTransferRequest
import com.pelvinex.android.vdca.app.transfer.TransactionHistoryResponse
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Send money to a person (job 54): SendMoneyActivity's SendMoneyTypeViewModel (joined to the push-payments repository and
 * service of the app's service locator, as its injector joins them) finds the recipient of a card number at the stand-in
 * server and sends the amount the payment SDK's screen confirmed; the server books it on the sender's card. An unknown
 * card number is reported back to the screen. (The amount screen itself is the maker's payment SDK: its stand-in has none.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class SendMoneyTest {

    @Test
    fun moneySentToACardNumberIsBookedAndAnUnknownNumberIsReported() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val service = PushPaymentsRepositoryImpl(session.modules.providePushPaymentsServices(session.retrofit), session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectPushPaymentsService(locator) { service }
            val repository = PushPaymentsRepository(locator, session.identity)
            fun screen() = SendMoneyTypeViewModel(repository, ResourceHelper(RuntimeEnvironment.getApplication())).apply {
                setCardId("pan-1001-a")
            }
            val unknown = screen()

            unknown.openFragment("4000000000000000", null, UseCardNumberFragment()) // the card-number page of the screen
            assertEquals("4000000000000000", SignedIn.await(unknown.getRecipientDetailsError()))

            val viewModel = screen()
            viewModel.openFragment("4000001234567899", null, UseCardNumberFragment())
            SignedIn.await(viewModel.isPushFragment) // the lookup has answered
            assertEquals("7899", viewModel.getSummary().getReference()) // a card recipient is shown by its last digits

            // the transfer the view model sends once the payment SDK's amount screen confirms (its success check compares
            // the server's status with a hidden code, so the booking at the server is what is asserted)
            val transfer = RecipientTransferRequest().apply {
                setAmount(viewModel.parseAmount("25")); setTransactionCurrencyCode("USD")
                setRecipientType(viewModel.getSummary().getStatus().name); setRecipientValue("4000001234567899")
            }
            val sent = SignedIn.await(repository.loadPaymentDetails("pan-1001-a", transfer)).data!!
            val booked = repository.deserialize<TransactionHistoryResponse>(
                SignedIn.await(service.getTransactionHistory("pan-1001-a")).data!!, TransactionHistoryResponse::class.java)
            assertEquals("APPROVED", sent.transactionStatus)
            assertEquals(4, booked.directTransactionHistoryList.size) // the three seeded ones and this one
        }
    }
}
