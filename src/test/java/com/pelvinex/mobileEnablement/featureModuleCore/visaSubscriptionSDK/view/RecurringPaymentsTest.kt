package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.app.Application
import android.content.Context
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.feature.StopPaymentRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.StopPaymentListener
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.stoppayment2.BaseStopPaymentService
import com.pelvinex.android.vdca.app.stoppayment2.StopPaymentReactivator
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterfaceFactory
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPMerchantInfo
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPReactivatePaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPTransactionInfo
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Manage recurring payments (job 66): pause a merchant's recurring payment on the card and resume it. ManagePaymentActivity's
 * ItemModel hands both to the stop-payment SDK (StopPaymentManager), whose payload validation cannot pass here (its service
 * and the feature code and platform it keeps are hidden strings), so the test starts behind it, doing what the manager does
 * next (stopInternal / reactivateInternal): the services it takes from StopPaymentRegistry once its session is up (initCore)
 * are called with the requests ItemModel.pausePayment / resumePayment build, against the stand-in's stop-payment service, and
 * their answers go to the screen model's listener (StopPaymentListener). A pause without the card's payload is refused by the
 * SDK itself and shown on the screen's model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecurringPaymentsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val streamBox = VCFMerchant("StreamBox Video", "m-3001", "ca-3001", merchantRef = "mr-3001",
        transaction = VCFTransaction(TransactionType.SCHEDULED_RECURRING, "2024-05-01", 12.99, "$", null, null))

    /** The card's stopped payments as the stand-in keeps them (the app's own list request goes to a hidden path). */
    private fun stopped(server: StubServer): String = OkHttpClient().newCall(Request.Builder()
        .url(server.baseUrl() + "dps/apps/app/stopInstructions")
        .header("Authorization", "Bearer " + AppState.getInstance().sessionStore.request.accessToken).build())
        .execute().use { it.body!!.string() }

    @Before
    fun setUp() {
        SdkFacade.handler = object : SessionManager { // the in-app core session the stop-payment SDK reads (not started here)
            override fun clear() {}
            override fun getAppVersion() = "1.0"
            override fun getContext(): Context = app
            override fun getEnvironmentName() = ""
            override fun getAccountRepository() = HttpConfiguration()
            override fun createPaymentConfig(enabled: Boolean) = ServiceContext()
            override fun getSdkVersion() = "1.0"
            override fun reset() {}
        }
        InAppContextHolder.initialize(app) // as InAppCoreManager.initialize does
    }

    @Test
    fun aRecurringPaymentIsPausedAndResumedAtTheServer() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            StopPaymentRegistry.initialize(ServiceContext(appId = "app", baseUrl = server.baseUrl()), HttpConfiguration())
            val model = ItemModel(app).apply { setMerchant(streamBox) } // the merchant the user opened
            val listener = StopPaymentListener(model)
            val sdk = VisaStopPaymentInterfaceFactory.createVisaStopPaymentInterface(listener)
            val info = VSPMerchantInfo(merchantId = "m-3001", merchantName = "StreamBox Video", cardAcceptorId = "ca-3001",
                rawMerchantName = "StreamBox Video")

            // pause, as StopPaymentManager.stopInternal runs it after the payload check and hands the answer to the screen's listener
            val pause = StopPaymentRegistry.serviceFor(StopPaymentRegistry.Operation.STOP_PAYMENT, null) as BaseStopPaymentService
            val paused = runBlocking { pause.stopPayment(VSPStopPaymentRequest("pan-1001-a", info, VSPTransactionInfo("12.99", "$"))) }
            listener.stopPaymentSuccess(sdk, (paused as ApiResult.SuccessResult).body as VSPStopPaymentResponse)
            SignedIn.idleUntil { model.stopInstruction.value != null }
            val instruction = model.stopInstruction.value!! // what ItemModel.resumePayment sends back
            assertEquals(PaymentState.Pending, model.eventChannel.tryReceive().getOrNull())
            assertTrue(stopped(server), stopped(server).contains("\"stopInstructionId\":\"$instruction\""))
            assertTrue(stopped(server).contains("StreamBox Video"))

            // resume, as StopPaymentManager.reactivateInternal runs it
            val resume = StopPaymentRegistry.serviceFor(StopPaymentRegistry.Operation.REACTIVATE_PAYMENT, null) as StopPaymentReactivator
            val resumed = runBlocking { resume.reactivate(instruction, VSPReactivatePaymentRequest("pan-1001-a", instruction)) }
            assertTrue(resumed.toString(), resumed !is ApiResult.ErrorResult)
            listener.reactivatePaymentSuccess(sdk)
            SignedIn.idleUntil { !model.eventChannel.isEmpty }
            assertEquals(PaymentState.Initial, model.eventChannel.tryReceive().getOrNull())
            assertEquals("{\"searchedStopInstructions\":[]}", stopped(server))
        }
    }

    @Test
    fun pausingWithoutTheCardPayloadShowsTheError() {
        val model = ItemModel(app)
        model.processEncPayload("") // ManagePaymentActivity got no card payload
        model.pausePayment(MerchantTransactionDetails("1234", "VISA", streamBox, "$12.99", "May 1, 2024", "", true, streamBox.transaction, null))

        val shown = SignedIn.await(model.errors())
        assertEquals(VSPErrorType.EmptyEncryptedPayloadForStopPayment.code, shown.error.code)
        assertEquals(false, model.loading().value)
    }
}
