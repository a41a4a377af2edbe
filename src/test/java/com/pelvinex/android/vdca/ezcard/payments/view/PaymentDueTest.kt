package com.pelvinex.android.vdca.ezcard.payments.view

import android.app.Activity
import android.app.Application
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.balance3.BalanceFetcher
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.payment.PaymentDuePresenter
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Card bill payment (job 49): NewPaymentFragment's PaymentDuePresenter (built as its injector builds it, with the
 * screen's ApiClient) loads what the credit card's statement asks to pay through contacts2.SessionRepository, a signed
 * ServiceContext service, from the stand-in server, shows the pay button, and paying opens the payment page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentDueTest {

    /** What NewPaymentFragment shows, as PaymentDueView calls it. */
    private class Screen(private val card: String) : PaymentDueView {
        val shown = mutableListOf<String>()
        var error: String? = null
        var payButton = false
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun showError(message: String) { error = message }
        override fun hidePayButton() { payButton = false }
        override fun showPayButton() { payButton = true }
        override fun hideMinPaymentDetails() {}
        override fun showMinPaymentDetails() {}
        override fun showPastDue(formatPastDueVal: String, contentDescription: String) {}
        override fun hidePastDue() {}
        override fun showLastPayment() {}
        override fun hideLastPayment() {}
        override fun hideMinPayment() {}
        override fun showMinPayment(minPaymentVal: String, contentDescription: String) { shown += minPaymentVal }
        override fun showLastPaymentDetails(lastPaymentVal: String, contentDescription: String) {}
        override fun hideLastPaymentDetails() {}
        override fun showDueDetails(totalDueVal: String, dueDate: String, freeVcardInfo: String) { shown += totalDueVal }
        override fun showTotalDue(totalDueValText: String, freeVcardInfo: String) { shown += totalDueValText }
        override fun showPaymentInfo() {}
        override fun hidePaymentInfo() {}
        override fun getAccountName() = card
    }

    @Test
    fun theStatementsDueAmountIsShownAndPayingOpensThePaymentPage() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server, "casey.kim", "Meadow#2024")
            val context = RuntimeEnvironment.getApplication()
            val screen = Screen("pan-1004-a")
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get() // the screen's host
            val presenter = PaymentDuePresenter(DigitalIssuanceNavigator(activity), ResourceHelper(context), BalanceFetcher())
            presenter.submitPayment(ApiClient())
            presenter.setPaymentView(screen)
            presenter.loadPaymentUrl()
            presenter.refreshDueDetails()
            SignedIn.idleUntil { screen.shown.isNotEmpty() || screen.error != null }

            assertEquals(null, screen.error)
            assertTrue(screen.shown.toString(), screen.shown.any { it.contains("35") }) // the statement's amount due
            assertTrue(screen.payButton)
            presenter.startPayment()
            assertEquals(context.getString(R.string.payment_url), shadowOf(activity).nextStartedActivity.dataString)
        }
    }
}
