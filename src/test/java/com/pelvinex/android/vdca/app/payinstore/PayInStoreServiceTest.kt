package com.pelvinex.android.vdca.app.payinstore

import android.app.Activity
import android.app.Application
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.payinstore2.PayInStoreFactoryLoader
import com.pelvinex.android.vdca.app.reperso.CardProvisioner
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.state.CardCache
import com.pelvinex.android.vmcp.services.HcePaymentApduService
import com.pelvinex.app.vbaagent.R
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.payinstoreui.view.CardProvisionActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.ManualPaymentActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.SelectDefaultCardActivity
import com.pelvinex.payinstoreservice.interfaces.IDeviceProfiler
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import com.pelvinex.payinstoreservice.model.ApduCommandResult
import com.pelvinex.payinstoreservice.model.BuildFlavorType
import com.pelvinex.payinstoreservice.model.CardDetail
import com.pelvinex.payinstoreservice.model.PayInStoreConfig
import com.pelvinex.payinstoreservice.model.PayInStoreContext
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Pay in store from the main menu, through the pay-in-store service the app loads (PayInStoreFactoryLoader, as
 * PayInStoreProvider does; the provider itself needs the Application's Dagger graph) and the payment-token SDK stand-in:
 * a card without a token goes to provisioning, a provisioned card to paying by code, and the default card is the one
 * the user picks. Cards get their tokens from the stand-in server's token service, through the app's CardProvisioner.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class PayInStoreServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var payInStore: IPayInStore
    private val server = SignedDevice.server().start()

    @Before
    fun setUp() {
        AppBootstrap.initialize(app) // as the Application does at start
        SignedDevice.signIn(server) // the signed-in user on an authenticated device, for the signed token-service requests
        VisaPaymentSDKImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) // a fresh device
        CardCache.clearCards()
        val config = PayInStoreConfig("app", HcePaymentApduService::class.java.canonicalName!!, "1", BuildFlavorType.Test)
        payInStore = PayInStoreFactoryLoader.loadFactory()!!.createPayInStoreInstance(
            PayInStoreContext(ServiceContext(appId = "app", baseUrl = server.baseUrl()), HttpConfiguration(), config, app), null,
            { object : Dispatcher { override suspend fun submit(clearCache: Boolean) {} } },
            object : IDeviceProfiler { override suspend fun doProfile() {} }, null)!!
        VisaPaymentSDKImpl.getInstance(app).onBoardDevicePerso(app, "device-1") // as VisaVtsManager.onBoardPerso
    }

    @After
    fun tearDown() = server.close()

    /** Provisions the card's token at the token service (as CardProvisionActivity does); the service's token id. */
    private fun provision(panGuid: String): String = runBlocking {
        val answer = CardProvisioner().provisionCard(CardDetail(panGuid, "", "", "", null), null)
        (answer as ApiResult.SuccessResult).body.provisionedTokenResponse.vProvisionedTokenID!!
    }

    private fun sync(vararg panGuids: String) = runBlocking {
        payInStore.syncProvisionedTokenDetails(panGuids.map { CardDetail(it, "", "", "", null) }.toMutableList())
    }

    private fun mainMenu() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun cardWithoutATokenGoesToCardProvisioning() {
        val mainMenu = mainMenu()

        payInStore.launch(mainMenu, CardDetail("pan-1001-b", "", "2002", "", null), true)

        assertEquals(CardProvisionActivity::class.java.name, shadowOf(mainMenu).nextStartedActivity.component!!.className)
    }

    @Test
    fun payByCodeOpensTheManualPaymentScreen() {
        provision("pan-1001-a")
        sync("pan-1001-a")
        val mainMenu = mainMenu()

        payInStore.doPayment(mainMenu, "pan-1001-a", "")

        val started = shadowOf(mainMenu).nextStartedActivityForResult
        assertEquals(202, started.requestCode)
        assertEquals(ManualPaymentActivity::class.java.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(ManualPaymentActivity::class.java, started.intent).setup().get()
        assertFalse(VtsTokenManager.isCvmVerified2())
        // the system's biometric prompt answers success (its result has no public constructor)
        screen.onBiometricAuthenticationSuccess(BiometricPrompt.AuthenticationResult::class.java.declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC) as BiometricPrompt.AuthenticationResult)
        assertTrue(VtsTokenManager.isCvmVerified2()) // the next tap pays without asking again
    }

    @Test
    fun aTapAnswersTheReaderWithTheSelectedCard() {
        provision("pan-1001-a")
        // what HcePaymentApduService does with the reader's commands (it reaches the service through PayInStoreProvider)
        val handler = payInStore.initHCEApduEventHandler(HcePaymentApduService::class.java.canonicalName!!)
        assertTrue(handler.initializePaymentSetup(true, false, false))

        val selectPpse = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x0E) + "2PAY.SYS.DDF01".toByteArray() + byteArrayOf(0x00)
        val answer = handler.processCommandApdu(selectPpse, null)!!

        assertEquals(ApduCommandResult.PROCESSED, answer.apduCommandResult)
        val data = answer.apduCommandResponseData!!
        assertEquals("9000", "%02X%02X".format(data[data.size - 2], data[data.size - 1]))
        assertTrue(String(data, Charsets.ISO_8859_1).contains("2PAY.SYS.DDF01"))
    }

    @Test
    fun theCardPickedBecomesTheDefaultForPayments() {
        provision("pan-1001-a")
        val second = provision("pan-1001-b")
        sync("pan-1001-a", "pan-1001-b")
        val mainMenu = mainMenu()

        payInStore.selectDefaultCard(mainMenu, false, 106)

        val started = shadowOf(mainMenu).nextStartedActivityForResult
        assertEquals(106, started.requestCode)
        val screen = Robolectric.buildActivity(SelectDefaultCardActivity::class.java, started.intent).setup().visible().get()
        val cards = screen.findViewById<RecyclerView>(R.id.rvProvisionedCardsList)!!
        cards.measure(0, 0); cards.layout(0, 0, 1000, 2000)
        assertEquals(2, cards.adapter!!.itemCount)
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(second, VtsTokenManager.getCurrentTokenKey())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
