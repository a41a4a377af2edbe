package com.pelvinex.cbp.sdk.replenish

import android.app.Application
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.decrypt.StringDecryptWorker
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.payinstore2.PayInStoreFactoryLoader
import com.pelvinex.android.vdca.app.reperso.CardProvisioner
import com.pelvinex.android.vdca.app.reperso.ReplenishManager
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vmcp.services.HcePaymentApduService
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishCallbackInterface
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.cbp.sdk.facade.data.TokenStatus
import com.pelvinex.cbp.sdk.internal.store.SdkStore
import com.pelvinex.cbp.sdk.internal.store.StoredToken
import com.pelvinex.cbp.sdk.internal.store.TokenRepository
import com.pelvinex.payinstoreservice.interfaces.IDeviceProfiler
import com.pelvinex.payinstoreservice.model.BuildFlavorType
import com.pelvinex.payinstoreservice.model.CardDetail
import com.pelvinex.payinstoreservice.model.PayInStoreConfig
import com.pelvinex.payinstoreservice.model.PayInStoreContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The periodic replenish run: tokens due for new payment keys, and tokens lacking offline
 * data-authentication data, are handed to the SDK's callback; a token whose re-personalisation
 * has not finished is left alone. A due token then gets its new key from the stand-in server's token service
 * (ReplenishManager, as the replenish work that the app's callback enqueues runs it). The token-status work reads the
 * device's tokens' notification events from the token service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class ReplenishSchedulerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = SdkStore.open(context).apply { tokens().forEach { remove(it.tokenId) } }
    private val server = SignedDevice.server().start()

    @After
    fun tearDown() {
        ReplenishScheduler.callback = null
        server.close()
    }

    private fun token(keyLeft: Boolean, repersoDone: Boolean, odaData: String?) = store.add(StoredToken().apply {
        status = TokenStatus.ACTIVE.value
        replenishEnabled = true
        luk = if (keyLeft) "luk" else null
        if (!repersoDone) repersoStatus = null
        this.odaData = odaData
    }).tokenId

    /** A card's token provisioned at the token service (the pay-in-store service as the app starts it), its key used up. */
    private fun provisionedTokenWithoutKey(): Long {
        val app = context as Application
        AppBootstrap.initialize(app)
        SignedDevice.signIn(server)
        VisaPaymentSDKImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) // a fresh device
        PayInStoreFactoryLoader.loadFactory()!!.createPayInStoreInstance(PayInStoreContext(
            ServiceContext(appId = "app", baseUrl = server.baseUrl()), HttpConfiguration(),
            PayInStoreConfig("app", HcePaymentApduService::class.java.canonicalName!!, "1", BuildFlavorType.Test), app), null,
            { object : Dispatcher { override suspend fun submit(clearCache: Boolean) {} } },
            object : IDeviceProfiler { override suspend fun doProfile() {} }, null)!!
        VisaPaymentSDKImpl.getInstance(app).onBoardDevicePerso(app, "device-1")
        val id = runBlocking { CardProvisioner().provisionCard(CardDetail("pan-1001-a", "", "", "", null), null) as ApiResult.SuccessResult }
            .body.provisionedTokenResponse.vProvisionedTokenID
        return store.tokens().single { it.vProvisionedTokenID == id }.apply { luk = null; odaData = "oda" }.tokenId
    }

    @Test
    fun dueTokensGoToTheCallbackUnlessReEnrolmentIsPendingAndGetNewKeys() {
        val noKey = provisionedTokenWithoutKey()
        val noOda = token(keyLeft = true, repersoDone = true, odaData = null)
        token(keyLeft = false, repersoDone = false, odaData = null) // mid re-personalisation
        val replenish = mutableListOf<TokenKey>()
        val oda = mutableListOf<Long>()
        ReplenishScheduler.callback = object : ReplenishCallbackInterface {
            override fun doReplenish(context: Context, list: ArrayList<TokenKey>) { replenish += list }
            override fun doOdaReplenish(context: Context, list: ArrayList<TokenKey>) { oda += list.map { it.tokenId } }
        }

        ReplenishScheduler(TokenRepository(store)).replenish(context)

        assertEquals(listOf(noKey), replenish.map { it.tokenId })
        assertEquals(listOf(noOda), oda)
        assertEquals(true, runBlocking { ReplenishManager().replenishToken(replenish.single()) })
        assertNotNull(store.token(noKey).luk) // the token service's second key
        assertEquals(2, store.token(noKey).sc)
    }

    /** The token-status work (StringDecryptWorker, as WorkManager runs it) reads each device token's events there. */
    @Test
    fun theStatusWorkReadsTheTokensEventsAtTheTokenService() {
        val token = provisionedTokenWithoutKey()
        val now = Executor { it.run() }
        val worker = StringDecryptWorker(context, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(),
            WorkerParameters.RuntimeExtras(), 0, 0, now, Dispatchers.Unconfined, WorkManagerTaskExecutor(now),
            object : WorkerFactory() { override fun createWorker(c: Context, n: String, p: WorkerParameters) = null },
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }))

        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() }) // the stand-in answered
        assertEquals(2, store.token(token).sc) // its key event there: the service's next key, fetched and confirmed
    }
}
