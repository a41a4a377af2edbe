package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.merchants.CardOnFileRepository
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.presenter.MerchantsPaysPresenter
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.mainmenu.viewmodel.MerchantsAndPaysViewModel
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment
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
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaShowMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Manage recurring payments (job 66) from the launcher: alex.morgan's dashboard shows the Manage Payments tile for the
 * card that merchants keep on file, and its tap starts the subscription SDK's session for the page's card
 * (MerchantsAndPaysViewModel.startSession). That session's way on the real in-app core is not in the suite
 * (README), so the SDK's loading screen is started as the SDK starts it with the card's payload once the session is up
 * (with the session's environment at the stand-in): it checks the payload at the stand-in and opens the manage-payment
 * screen with the request. A pause without the card's payload is refused by the SDK itself and shown on the screen's
 * model.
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
    fun theManagePaymentsTileStartsTheSessionAndTheCardsPayloadOpensTheManagePaymentScreen() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            val tile = shown(menu, menu.getString(R.string.manage_payments)).single()
            generateSequence(tile) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
            val model = (menu as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MainMenuFragment>()
                .single { MainMenuFragment.getTagMatcher(it) == "pan-1001-a" }.adapterModel
            val session = MerchantsAndPaysViewModel::class.java.getDeclaredField("session").apply { isAccessible = true }
            assertTrue(awaited { session.get(model) } is MerchantsPaysPresenter)

            // what the session's start gives the SDK (its environment at the stand-in), then the card's payload
            SignedDevice.inAppSession(server)
            CardOnFileRepository.initialize(SdkFacade.handler.createPaymentConfig(false), SdkFacade.handler.accountRepository)
            VCFBaseSpinnerActivity.start(menu, VisaShowMerchantsAndPaysRequest("pan-1001-a", "enUS"), "nonce", null)
            val spinner = open(org.robolectric.Shadows.shadowOf(menu).nextStartedActivity)
            // the tile's own session may start its loading screen too (one queue of started screens): the screen after it
            val screen = awaited(20_000) { org.robolectric.Shadows.shadowOf(spinner).nextStartedActivity
                ?.takeIf { it.component!!.className == ManagePaymentActivity::class.java.name } }!!
            assertEquals(ManagePaymentActivity::class.java.name, screen.component!!.className)
            val request = screen.getParcelableExtra<VisaShowMerchantsAndPaysRequest>(menu.getString(R.string.merchants_request_key))
            assertEquals("pan-1001-a", request!!.encPayload)
            assertTrue(spinner.isFinishing)
        }
    }

    /**
     * Pause and resume through the screen's own buttons, to be called with the manage-payment screen once it is opened
     * on the real in-app core session (the session that this test stands in for does not start the screen's own SDK
     * sessions, so the merchants do not load on it): `theCardsPaymentIsPausedAndResumedThroughTheButtons(screen, server)`.
     * On the manage-payment screen: its recurring payments list the card's merchants; a merchant's row shows its
     * payment's card, whose tap opens the payment with the pause action, which opens the pause screen, whose Pause
     * button pauses the payment at the stand-in. Back on the recurring payments, the paused payments' row shows (the
     * stand-in lists the payment as stopped), and the payment's card leads the same way to the Resume button, which
     * resumes it there.
     */
    private fun theCardsPaymentIsPausedAndResumedThroughTheButtons(screen: android.app.Activity, server: stubserver.StubServer) {
        fun tap(label: String) = awaited(20_000) { runCatching { click(screen, label) }.getOrNull() }!!
        fun shows(text: String) = awaited(20_000) { texts(screen).takeIf { text in it } }!!
        fun tapThePaymentsCard() {
            tap("StreamBox Video")
            awaited(20_000) { texts(screen).takeIf { "FitLife Gym" !in it } }!! // the merchant's payment is shown
            tapTheNodeThatShows(screen, "StreamBox Video")
        }
        tap(screen.getString(R.string.vcf_recurring_payment_title))
        shows("FitLife Gym")
        tapThePaymentsCard()
        tap(screen.getString(R.string.vcf_pause_recurring_payments_text))
        tap(screen.getString(R.string.vcf_pause_payment_btn_text))
        assertEquals(listOf("m-3001"), awaited(20_000) { server.stoppedPayments("pan-1001-a").ifEmpty { null } })
        shows(screen.getString(R.string.vcf_payments_paused))

        repeat(6) { if ("FitLife Gym" !in texts(screen)) { screen.onBackPressed(); awaited(500) { null as String? } } }
        shows(screen.getString(R.string.vcf_paused_payments_title))
        tapThePaymentsCard()
        tap(screen.getString(R.string.vcf_resume_recurring_payments_text))
        tap(screen.getString(R.string.vcf_resume_payment_btn_text))
        assertEquals(true, awaited(20_000) { server.stoppedPayments("pan-1001-a").isEmpty().takeIf { it } })
    }

    /** Taps the clickable node that shows the text somewhere in its content. */
    private fun tapTheNodeThatShows(screen: android.app.Activity, text: String) {
        fun SemanticsNode.shows(): Boolean = config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } || children.any { it.shows() }
        awaited(20_000) { nodes(screen).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.shows() } }!!
            .config[SemanticsActions.OnClick].action!!()
    }

    private fun texts(screen: android.app.Activity) = nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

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
