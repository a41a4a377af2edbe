package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.view.View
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
import com.pelvinex.loginUi.FromLauncher.dashboard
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
            val screen = started(spinner, 20_000)!!
            assertEquals(ManagePaymentActivity::class.java.name, screen.component!!.className)
            val request = screen.getParcelableExtra<VisaShowMerchantsAndPaysRequest>(menu.getString(R.string.merchants_request_key))
            assertEquals("pan-1001-a", request!!.encPayload)
            assertTrue(spinner.isFinishing)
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
