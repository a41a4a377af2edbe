package com.pelvinex.cbp.sdk.replenish

import android.app.Application
import android.app.KeyguardManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.nfc.cardemulation.CardEmulation
import android.nfc.cardemulation.HostApduService
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.decrypt.StringDecryptWorker
import com.pelvinex.android.vdca.app.payinstore.PayInStoreServiceTest
import com.pelvinex.android.vdca.app.reperso.TokenRepersoManager
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentJobService
import com.pelvinex.android.vdca.cbp.services.RePersoService
import com.pelvinex.android.vdca.cbp.services.TokenNotificationStatusJobService
import com.pelvinex.android.vmcp.services.HcePaymentApduService
import com.pelvinex.app.vbaagent.R
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDK
import com.pelvinex.cbp.sdk.facade.activeaccountmanagement.ReplenishWorker
import com.pelvinex.cbp.sdk.internal.store.SdkStore
import com.pelvinex.loginUi.FromLauncher.awaited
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * The tokens' upkeep from the launcher: casey.kim's card set up for pay in store (as PayInStoreServiceTest takes it),
 * its payment key used up. The payment-token SDK's replenish work hands the token to the app's callback, which
 * enqueues the status work; that work (as WorkManager runs it) reads the token's events at the stand-in's token
 * service and fetches and confirms the next key there. A re-personalisation (as the SDK's token migration asks for
 * it) gets the token a new key from the stand-in and confirms it. Taps past a key's payments pay: a payment's end
 * renews the key that the SDK counts due. The app's job services (as the job scheduler runs them) renew and
 * re-personalise the token at the stand-in too.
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

            val reperso = TokenRepersoManager()
            assertTrue(runBlocking { reperso.requestReperso(id, null) })
            assertEquals(3, store.token(token).sc)
            assertEquals(listOf("$id ACTIVE SUCCESS"), server.tokens("pan-1004-a"))
            assertTrue(runBlocking { reperso.requestReperso(id, null) }) // the done one no longer holds the token's next
        }
    }

    @Test
    fun tapsPastTheKeysPaymentsPayOnTheKeyThatThePaymentsEndRenewsAtTheStandIn() {
        online()
        SignedDevice.server().start().use { server ->
            val id = payInStore.provisioned(payInStore.dashboard()!!, server)
            val token = SdkStore.open(app).tokens().single { it.vProvisionedTokenID == id }
            // the app is the default payment service on a locked device, the user has left the app
            ShadowCardEmulation.setDefaultServiceForCategory(ComponentName(app, HcePaymentApduService::class.java), CardEmulation.CATEGORY_PAYMENT)
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            (ActivityTracker::class.java.getDeclaredField("activityCounter").apply { isAccessible = true }.get(null) as AtomicInteger).set(0)
            // ten taps use up the key's ten payments; the SDK counts it due with two left, and a payment's end renews it
            repeat(10) { assertTrue(tap().endsWith("9000")) }
            assertNotNull(awaited(15_000) { token.sc.takeIf { it > 1 } }) // the stand-in's next key
            assertTrue(tap().endsWith("9000")) // the eleventh pays on it
        }
    }

    @Test
    fun theJobServicesRenewTheKeyAndPersonaliseTheTokenAgainAtTheStandIn() {
        online()
        SignedDevice.server().start().use { server ->
            val id = payInStore.provisioned(payInStore.dashboard()!!, server)
            val token = SdkStore.open(app).tokens().single { it.vProvisionedTokenID == id }
            // the status job reads the token's events (its key's status changed) and fetches and confirms the next key
            job(TokenNotificationStatusJobService::class.java)
            assertNotNull(awaited(15_000) { token.sc.takeIf { it == 2 } })
            // the replenishment job renews a used-up key
            token.luk = null
            job(PaymentTokenReplenishmentJobService::class.java)
            assertNotNull(awaited(15_000) { token.sc.takeIf { it == 3 && token.luk != null } })
            // the re-personalisation service gets the token a new key and confirms it
            Robolectric.buildService(RePersoService::class.java, Intent().putExtra(app.getString(R.string.reperso_profile_id_extra), id)
                .putExtra(app.getString(R.string.reperso_signature_extra), "ntf-1")).create().startCommand(0, 1)
            assertNotNull(awaited(15_000) { server.tokens("pan-1004-a").takeIf { token.sc == 4 && it == listOf("$id ACTIVE SUCCESS") } })
        }
    }

    // a reader's tap on the app's payment service as Android hands it on (SELECT PPSE, SELECT AID, GPO, the link's end):
    // the GPO's answer
    private fun tap(): String = payInStore.reader().let { (send, reader) ->
        send(payInStore.SELECT_PPSE); send(payInStore.SELECT_AID)
        send(payInStore.gpo("36000000"))!!.also { reader.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS) }
    }

    // a job service as the system's job scheduler runs it: bound, then started with its job's parameters
    private fun job(type: Class<out JobService>) = Robolectric.buildService(type).create().get().run {
        onBind(Intent())
        val make = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }.apply { isAccessible = true }
        onStartJob(make.newInstance(*make.parameterTypes.map { if (it == Int::class.java) 1 else if (it == Boolean::class.java) false else null }
            .toTypedArray()) as JobParameters)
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
