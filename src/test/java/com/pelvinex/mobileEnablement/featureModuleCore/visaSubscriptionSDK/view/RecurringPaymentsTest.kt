package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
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
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Manage recurring payments (job 66) from the launcher: alex.morgan's dashboard shows the Manage Payments tile for the
 * card that merchants keep on file; its tap starts the subscription SDK's session for the page's card
 * (MerchantsAndPaysViewModel.startSession), whose payload opens the SDK's loading screen and, once the payload is
 * checked at the stand-in, the manage-payment screen. Its recurring payments list the seeded merchants, and a
 * merchant's screen shows its payment, which the Pause button's call pauses at the stand-in and the Resume button's
 * resumes (the merchant's payment card offers no way to those buttons). A pause without the card's payload is refused
 * by the SDK itself and shown on the screen's model.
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

    /** The card's stopped payments as the stand-in keeps them (the app's own list request goes to a hidden path). */
    private fun stopped(server: StubServer): String = OkHttpClient().newCall(Request.Builder()
        .url(server.baseUrl() + "dps/apps/app/stopInstructions")
        .header("Authorization", "Bearer " + AppState.getInstance().sessionStore.request.accessToken).build())
        .execute().use { it.body!!.string() }

    @Test
    fun theDashboardsManagePaymentsListsTheMerchantsAndPausesAndResumesOne() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            val tile = shown(menu, menu.getString(R.string.manage_payments)).single()
            generateSequence(tile) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
            val spinner = open(awaited(20_000) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!)
            val screen = open(started(spinner, 20_000)!!)
            fun texts() = nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

            click(screen, screen.getString(R.string.vcf_recurring_payment_title))
            assertTrue(texts().toString(), awaited { texts().takeIf { "FitLife Gym" in it && "StreamBox Video" in it } } != null)

            click(screen, "StreamBox Video")
            val payments = ViewModelProvider(screen as ViewModelStoreOwner)[PaymentViewModel::class.java]
            val raw = awaited { payments.getRawMerchant() }!!
            assertEquals("StreamBox Video", raw.rawMerchantName)
            val model = ViewModelProvider(screen)[ItemModel::class.java]
            val card = model.storedCardData().value!!.paymentInstrument
            val payment = raw.transactions.single()
            // the merchant's payment as its screen's details give it to the Pause and Resume buttons (TransactionListContent)
            val details = MerchantTransactionDetails(card.last4, card.cardBrand, model.merchant!!, "$12.99", payment.timestamp,
                "", true, payment, raw.rawMerchantName)

            model.pausePayment(details)
            val instruction = awaited { model.stopInstruction.value }!!
            assertTrue(stopped(server), stopped(server).contains("\"stopInstructionId\":\"$instruction\""))
            model.resumePayment(details)
            assertEquals("{\"searchedStopInstructions\":[]}", awaited { stopped(server).takeIf { !it.contains(instruction) } })
        }
    }

    @Test
    fun pausingWithoutTheCardPayloadShowsTheError() {
        val model = ItemModel(RuntimeEnvironment.getApplication())
        model.processEncPayload("") // the manage-payment screen got no card payload
        val streamBox = VCFMerchant("StreamBox Video", "m-3001", "ca-3001", merchantRef = "mr-3001",
            transaction = VCFTransaction(TransactionType.SCHEDULED_RECURRING, "2024-05-01", 12.99, "$", null, null))
        model.pausePayment(MerchantTransactionDetails("1234", "VISA", streamBox, "$12.99", "May 1, 2024", "", true, streamBox.transaction, null))

        val shown = awaited { model.errors().value }!!
        assertEquals(VSPErrorType.EmptyEncryptedPayloadForStopPayment.code, shown.error.code)
        assertEquals(false, model.loading().value)
    }
}
