package com.pelvinex.cbp.sdk.replenish

import android.app.Application
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.decrypt.StringDecryptWorker
import com.pelvinex.android.vdca.app.payinstore.PayInStoreServiceTest
import com.pelvinex.android.vdca.app.reperso.TokenRepersoManager
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDK
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishWorker
import com.pelvinex.cbp.sdk.internal.store.SdkStore
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VisaVtsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The tokens' upkeep from the launcher: casey.kim's card set up for pay in store (as PayInStoreServiceTest takes it),
 * its payment key used up. The payment-token SDK's replenish work hands the token to the app's callback, which
 * enqueues the status work; that work (as WorkManager runs it) reads the token's events at the stand-in's token
 * service and fetches and confirms the next key there. A re-personalisation (as the SDK's token migration asks for
 * it) gets the token a new key from the stand-in and confirms it.
 */
@RunWith(RobolectricTestRunner::class)
class ReplenishSchedulerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val payInStore = PayInStoreServiceTest()

    @Before
    fun freshProcess() {
        payInStore.freshProcess()
        // the SDK as the manager's start makes it on a device not set up yet: with its replenish work and the app's callback
        VisaVtsManager.setVisaPaymentSdk(VisaVtsManager::class.java.getDeclaredMethod("createSdk", Boolean::class.java,
            Boolean::class.java).apply { isAccessible = true }.invoke(VisaVtsManager, false, true) as VisaPaymentSDK)
    }

    @After
    fun endTheProcess() = payInStore.endTheProcess()

    @Test
    fun theSetUpCardsKeyIsReplenishedItsStatusSyncedAndItIsPersonalisedAgainAtTheStandIn() {
        online()
        SignedDevice.server().start().use { server ->
            val id = payInStore.provisioned(payInStore.dashboard()!!, server)
            val store = SdkStore.open(app)
            val token = store.tokens().single { it.vProvisionedTokenID == id }.apply { luk = null }.tokenId

            val work = WorkManager.getInstance(app)
            fun statusWork() = work.getWorkInfosByTag(StringDecryptWorker::class.java.name).get().filter { it.state == WorkInfo.State.ENQUEUED }
            work.cancelAllWork().result.get() // what the set-up enqueued before is behind us
            assertEquals(ListenableWorker.Result.success(), worker(::ReplenishWorker).doWork())
            assertEquals(1, statusWork().size)
            assertEquals(ListenableWorker.Result.success(), runBlocking { worker(::StringDecryptWorker).doWork() })
            assertNotNull(store.token(token).luk) // the token service's second key, confirmed there
            assertEquals(2, store.token(token).sc)

            assertTrue(runBlocking { TokenRepersoManager().requestReperso(id, null) })
            assertEquals(3, store.token(token).sc)
            assertEquals(listOf("$id ACTIVE SUCCESS"), server.tokens("pan-1004-a"))
        }
    }

    // a worker as WorkManager makes it, its work run at once
    private fun <T : ListenableWorker> worker(make: (Context, WorkerParameters) -> T): T {
        val now = Executor { it.run() }
        return make(app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            now, Dispatchers.Unconfined, WorkManagerTaskExecutor(now),
            object : WorkerFactory() { override fun createWorker(c: Context, n: String, p: WorkerParameters) = null },
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }))
    }
}
