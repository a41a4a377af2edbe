package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.shown
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Manage recurring payments (job 66) from the launcher: alex.morgan's dashboard shows the Manage Payments tile for the
 * card that merchants keep on file, and its tap starts the subscription SDK's session for the page's card: the in-app
 * core authorizes the device at the stand-in, the card's payload opens the SDK's loading screen, which checks it there
 * and opens the manage-payment screen. Its recurring payments list the card's merchants from the stand-in, a
 * merchant's row loads its payment, and what the Pause and then the Resume buttons call is kept at the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RecurringPaymentsTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun theManagePaymentsTileShowsTheCardsMerchantsAndAPauseAndResumeAreKept() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            val tile = shown(menu, menu.getString(R.string.manage_payments)).single()
            generateSequence(tile) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()

            // the tile's session opens the SDK's loading screen with the card's payload, which opens the manage-payment
            // screen (the in-app core's device check of a session that an earlier test started may hold it up to its timeout)
            val spinner = open(awaited(90_000) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!)
            val screen = open(started(spinner, 20_000)!!)
            assertEquals(ManagePaymentActivity::class.java.name, screen.javaClass.name)
            assertTrue(spinner.isFinishing)

            // its recurring payments list the merchants that keep the card on file
            val recurring = screen.getString(R.string.vcf_recurring_payment_title)
            awaited(20_000) { texts(screen).takeIf { it.contains(recurring) } }!!
            click(screen, recurring)
            awaited(20_000) { listOf("StreamBox Video", "FitLife Gym").takeIf { names -> names.all { texts(screen).contains(it) } } }!!

            // a merchant's row opens its payment, which the Pause and then the Resume button send to the stand-in
            click(screen, "StreamBox Video")
            val payments = ViewModelProvider(screen as ComponentActivity)[PaymentViewModel::class.java]
            val raw = awaited(20_000) { payments.getRawMerchant() }!!
            val model = ViewModelProvider(screen)[ItemModel::class.java]
            val card = model.storedCardData().value!!.paymentInstrument // the payment as the merchant's screen shows it
            fun details() = MerchantTransactionDetails(card.last4.toString(), card.cardBrand.toString(), payments.getMerchant()!!,
                "$12.99", "", "", true, raw.transactions.first(), raw.rawMerchantName)
            model.pausePayment(details())
            assertEquals(listOf("m-3001"), awaited(20_000) { server.stoppedPayments("pan-1001-a").ifEmpty { null } })
            awaited(20_000) { model.stopInstruction.value } // the stop's answer, which the Resume button takes
            model.resumePayment(details())
            assertEquals(true, awaited(20_000) { server.stoppedPayments("pan-1001-a").isEmpty().takeIf { it } })
        }
    }

    private fun texts(screen: android.app.Activity) = nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
}
