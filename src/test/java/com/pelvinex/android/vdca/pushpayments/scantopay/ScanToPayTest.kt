package com.pelvinex.android.vdca.pushpayments.scantopay

import android.app.Application
import android.graphics.drawable.ColorDrawable
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl
import com.pelvinex.android.vdca.app.cache.AppConfig
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.pushpayments.PushPaymentsRepository
import com.pelvinex.android.vdca.app.transfer.TransactionHistoryResponse
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mvisa.sdk.MVisaSDKImpl
import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig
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
 * Scan to pay (job 55): the scan-to-pay screen's ScanToPayViewModel (joined to the push-payments repository and service
 * of the app's service locator, as AppComponent2 joins them) starts the QR payment SDK with the chosen card; the SDK's
 * scanning screen (its stand-in) reads the merchant's code and hands it back, and the view model pays the merchant at the
 * stand-in server, which books the payment on the card. A code asking for more than two extra details is refused.
 * (The camera cannot run here: the scanned text goes in as the stand-in's EXTRA_QR_CODE.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // as the other push-payment tests
class ScanToPayTest {

    private fun scan(code: String, pay: (ScanToPayViewModel, BasePayMerchantActivity, () -> Int) -> Unit) {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val api = session.modules.providePushPaymentsServices(session.retrofit)
            val service = PushPaymentsRepositoryImpl(api, session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectPushPaymentsService(locator) { service }
            val app = RuntimeEnvironment.getApplication()
            // the user's currency as the app's configuration names it, and the card as the card list cached it
            AppConfig::class.java.getDeclaredField("currencyCode").apply { isAccessible = true }
                .set(AppState.getInstance().localStore, "USD")
            AppState.getInstance().cache.addInstruments(Gson().fromJson(
                """{"cardId":"pan-1001-a","panGuid":"pan-1001-a","lastFourDigits":"1234"}""", PaymentInstrument::class.java))
            val repository = PushPaymentsRepository(locator, session.identity)
            val viewModel = ScanToPayViewModel(repository, ResourceHelper(app))
            val booked = { // the card's transactions at the server (asked directly: the main thread is left to the screen)
                val id = session.identity
                repository.deserialize<TransactionHistoryResponse>(api.getPushPaymentsTransactionHistory(id.accessToken,
                    id.externalAppId, id.sessionToken, "pan-1001-a").execute().body()!!,
                    TransactionHistoryResponse::class.java).directTransactionHistoryList.size
            }

            // the SDK is a process-wide singleton: each test's application gets its own, as one run of the app does
            MVisaSDKImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            viewModel.startPayment("pan-1001-a", MVisaSDKImpl.getInstance(app), MVisaConfig.Builder(app), ColorDrawable())
            val scanner = shadowOf(app).nextStartedActivity.putExtra(BasePayMerchantActivity.EXTRA_QR_CODE, code)
            pay(viewModel, Robolectric.buildActivity(BasePayMerchantActivity::class.java, scanner).create().get(), booked)
        }
    }

    @Test
    fun scannedMerchantCodeIsPaidAtTheServer() = scan(MERCHANT) { viewModel, scanner, booked ->
        // what the screen then shows rests on the approval code, a hidden string: the server's booking is asserted
        val end = System.currentTimeMillis() + 5000
        while (booked() < 4 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(4, booked()) // the three seeded ones and this payment
    }

    @Test
    fun codeAskingForThreeDetailsIsRefused() = scan(THREE_DETAILS) { viewModel, scanner, booked ->
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_to_pay_more_than_two_additional_fields_error),
            viewModel.getMessage().value)
        assertTrue(scanner.isFinishing)
        assertEquals(3, booked())
    }

    companion object {
        // EMV merchant codes: Visa account 4000001234567899, USD 12 (whole: the view model strips amounts with a hidden
        // pattern), "Corner Cafe"; the second with bill number, mobile number and store label as additional data
        const val MERCHANT = "000201021640000012345678995204541153038405402125802US5911Corner Cafe6011Springfield6304840D"
        const val THREE_DETAILS =
            "000201021640000012345678995204541153038405402125802US5911Corner Cafe6011Springfield62190102B102035550302S16304A36B"
    }
}
