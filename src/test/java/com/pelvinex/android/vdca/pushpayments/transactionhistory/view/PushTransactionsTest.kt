package com.pelvinex.android.vdca.pushpayments.transactionhistory.view

import android.app.Application
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl
import com.pelvinex.android.vdca.app.details.DetailsViewModel
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.model2.RecordRow
import com.pelvinex.android.vdca.app.transactionlist.TransactionListViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Push-payment transaction history (job 56): TransactionsActivity's TransactionListViewModel over DetailsViewModel and
 * the push-payments service of the app's service locator (joined as the screen's injector joins them) lists the card's
 * transactions from the stand-in server; an unknown card shows the "unavailable" text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class PushTransactionsTest {

    @Test
    fun theCardsTransactionsAreListedAndAFailureSaysSo() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val service = PushPaymentsRepositoryImpl(session.modules.providePushPaymentsServices(session.retrofit), session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectPushPaymentsService(locator) { service }
            val context = RuntimeEnvironment.getApplication()
            fun screen() = TransactionListViewModel(ResourceHelper(context)).apply {
                transactionRepository = DetailsViewModel(locator, session.identity)
                transactions.observeForever { } // the screen observes the list
            }

            val shown = screen().apply { loadTransactions("pan-1001-a", false) }
            assertEquals(3, SignedIn.await(shown.transactions).count { it is RecordRow }) // plus a date row per day

            val failed = screen().apply { loadTransactions("pan-none", false) }
            assertEquals(context.getString(R.string.th_transactions_unavailable_error), SignedIn.await(failed.errorMessage))
        }
    }
}
