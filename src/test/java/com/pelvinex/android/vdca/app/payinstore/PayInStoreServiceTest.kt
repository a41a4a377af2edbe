package com.pelvinex.android.vdca.app.payinstore

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import android.nfc.cardemulation.HostApduService
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cardprovision.VisaPaymentManager
import com.pelvinex.android.vdca.app.locator.PayInStorePopupFragment
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.state.CardCache
import com.pelvinex.android.vdca.cbp.view.DefaultPaymentErrorActivity
import com.pelvinex.android.vmcp.activities.AlwaysOnSuggestionActivity
import com.pelvinex.android.vmcp.activities.PayInStoreSettingsActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.services.HcePaymentApduService
import com.pelvinex.app.vbaagent.R
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.cbp.sdk.internal.store.SdkStore
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VisaVtsManager
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.payinstoreui.view.CardProvisionActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.DeviceAdminInfoActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.ManualPaymentActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.PayInStoreSetUpActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.PayInStoreSuccessActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.SelectDefaultCardActivity
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowCardEmulation
import stubserver.StubServer

/**
 * Pay in store from the launcher, casey.kim on a device with NFC: the app's start makes the pay-in-store
 * service; the dashboard's set-up pop-up and then the card page's Pay in Store tile set the card up through its steps
 * (the payment-token SDK made ready at the servers, the card's token provisioned there with the card's security code
 * and refused with another, the device's lock, device admin, the default payment app) to the app's success, after which
 * the tile pays by code; the drawer's Pay in Store opens the settings (which offer no set-up), whose default-card screen
 * lists the card and keeps the one picked (its digits shown when they open again, as the sound switch turned off stays
 * off), and the
 * dashboard's always-on suggestion after a payment shows its success; paying by code goes through the service with the
 * card set up, shows the card, has the cardholder verified when the reader asks and shows the payment's result, and a
 * reader's tap on the app's payment service (HcePaymentApduService) gets the card's answers to a payment once the app
 * is the default payment service (before, the app shows its error screen).
 */
@RunWith(RobolectricTestRunner::class)
class PayInStoreServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // the pay-in-store service, its payment-token SDK and the cards it set up outlive a test, as in one process:
        // the service takes this start's context and the SDK starts on a fresh device
        PayInStoreProvider.refreshPayInStore()
        listOf(VisaPaymentSDKImpl::class.java to "instance", SdkStore::class.java to "current", VisaPaymentManager::class.java to "instance")
            .forEach { (type, name) -> type.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        VisaVtsManager.setVisaPaymentSdk(VisaPaymentSDKImpl.getInstance(app))
        CardCache.clearCards()
        forgetDashboards()
    }

    // what this test's start, sign-in and set-up leave ends with it, as a process's would: the app's state, the cards
    // that the service set up and the dashboards that observe its payment events (later tests of the run read them)
    @After
    fun endTheProcess() {
        FromLauncher.forgetRememberedUser()
        FromLauncher.freshProcess()
        AppState::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .set(null, AppState::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
        CardCache.clearCards()
        forgetDashboards()
    }

    private fun forgetDashboards() {
        val events = PayInStoreProvider.getPayInStoreEvents()
        @Suppress("UNCHECKED_CAST")
        (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(events) as Iterable<Map.Entry<Observer<in Unit>, *>>)
            .map { it.key }.forEach { events.removeObserver(it) }
    }

    @Test
    fun theSetUpPopUpSetsTheCardUpThroughItsStepsToTheSuccess() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            val token = provisioned(menu, server, wrongCodesFirst = true)
            assertEquals(listOf("$token ACTIVE SUCCESS"), server.tokens("pan-1004-a"))

            // the card page's Pay in Store tile (it says Set up until the card is ready) sets the card up again: the card
            // is verified; the device's lock and the default payment app are still to do
            forgetStarted(menu)
            FromLauncher.tapTile(menu, "pan-1004-a", R.string.cbp_skittle_setup)
            val setUp = open(started(menu, 15_000)!!)
            assertTrue(setUp is PayInStoreSetUpActivity)
            assertTrue(texts(setUp).containsAll(listOf(R.string.cbp_card_verified, R.string.cbp_secure_your_device,
                R.string.cbp_set_default_payment_app).map { setUp.getString(it) }))

            // the device-admin step: back leaves it and the lock stays to do, Continue asks for the device's lock
            var admin = step(setUp, R.id.secureDeviceContainer)
            assertTrue(admin.second is DeviceAdminInfoActivity)
            admin.second.onBackPressed()
            assertTrue(admin.second.isFinishing)
            assertNull(result(setUp, admin))
            assertTrue(texts(setUp).contains(setUp.getString(R.string.cbp_secure_your_device)))
            admin = step(setUp, R.id.secureDeviceContainer)
            admin.second.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            val lock = result(setUp, admin)!!
            assertEquals(app.getString(R.string.set_new_password_action), lock.intent.action)
            // the user sets a screen lock in the system's screen
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            assertNull(ask(setUp) { shadowOf(setUp).receiveResult(lock.intent, Activity.RESULT_OK, null) })
            assertTrue(texts(setUp).contains(setUp.getString(R.string.cbp_device_secured_screen_lock)))

            // the default payment app: the system's choice names the app's payment service; the user agrees
            val choice = ask(setUp) { setUp.findViewById<View>(R.id.defaultPaymentContainer)!!.performClick() }!!
            val service = ComponentName(app, HcePaymentApduService::class.java)
            assertEquals(app.getString(R.string.nfc_change_default_action), choice.intent.action)
            assertEquals(service, choice.intent.getParcelableExtra(app.getString(R.string.nfc_extra_service_component_key)))
            assertEquals(CardEmulation.CATEGORY_PAYMENT, choice.intent.getStringExtra(app.getString(R.string.nfc_extra_category_key)))
            ShadowCardEmulation.setDefaultServiceForCategory(service, CardEmulation.CATEGORY_PAYMENT)
            val done = ask(setUp) { shadowOf(setUp).receiveResult(choice.intent, Activity.RESULT_OK, null) }!!

            // all done: the card is the default for payments and the app says it is ready
            assertTrue(setUp.isFinishing)
            val success = open(done.intent)
            assertTrue(success is PayInStoreSuccessActivity)
            assertTrue(texts(success).contains(success.getString(R.string.cbp_ready_to_pay_in_store)))
            assertEquals(token, VtsTokenManager.getCurrentTokenKey())

            // the card set up, the dashboard (the app opened again) shows its tile as Pay in Store, which pays by code with it
            FromLauncher.forgetRememberedUser()
            val again = dashboard()!!
            FromLauncher.tapTile(again, "pan-1004-a", R.string.cbp_skittle_payinstore)
            val code = open(started(again, 15_000)!!)
            assertTrue(code is ManualPaymentActivity)
            assertEquals("pan-1004-a", code.intent.getStringExtra(app.getString(R.string.manual_payment_card_id_key)))
            assertTrue(code.findViewById<View>(R.id.ivCardArt)!!.isShown)
        }
    }

    @Test
    fun theSettingsKeepTheDefaultCardPickedAndTheAlwaysOnSuggestionShowsItsSuccess() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            // before a card is set up the settings are not available
            val before = fromDrawer(menu)
            assertTrue(before is PayInStoreSettingsActivity)
            assertTrue(texts(before).contains(before.getString(R.string.cbp_gsm_settings_unavailable)))
            assertFalse(before.findViewById<View>(R.id.llDefaultCard)!!.isEnabled)

            val token = provisioned(menu, server)
            val settings = fromDrawer(menu)
            // the sound switch (on) turned off stays off when the settings open again
            settings.findViewById<CompoundButton>(R.id.swSounds)!!.apply { assertTrue(isChecked) }.performClick()
            val (pick, select) = step(settings, R.id.llDefaultCard)
            assertTrue(select is SelectDefaultCardActivity)
            val cards = select.findViewById<RecyclerView>(R.id.rvProvisionedCardsList)!!
            cards.measure(0, 0); cards.layout(0, 0, 1000, 2000)
            assertEquals(1, cards.adapter!!.itemCount)
            assertEquals("Rewards3 4 5 6", cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvCardDetails)!!.text.toString())
            cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, null)
            assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
            // opened again, the settings are available with the card picked as the default for payments, its digits shown
            val again = fromDrawer(menu)
            assertTrue(again.findViewById<View>(R.id.llDefaultCard)!!.isEnabled)
            assertFalse(texts(again).contains(again.getString(R.string.cbp_gsm_settings_unavailable)))
            assertEquals("3456", again.findViewById<TextView>(R.id.tvDefaultCardHelper)!!.text.toString())
            assertFalse(again.findViewById<CompoundButton>(R.id.swSounds)!!.isChecked)
            assertEquals("pan-1004-a", payInStore().getDefaultAlwaysOnCard())
            assertEquals(token, VtsTokenManager.getCurrentTokenKey())

            // a payment's success (as the pay-in-store service reports it) has the dashboard suggest always-on
            val suggestion = ask(menu) { payInStore().getListener()!!.onPaymentSuccess(true) }!!
            assertEquals(201, suggestion.requestCode)
            val always = open(suggestion.intent)
            assertTrue(always is AlwaysOnSuggestionActivity)
            assertTrue(texts(always).contains(always.getString(R.string.pay_in_store_info)))
            always.findViewById<View>(R.id.btGot)!!.performClick()
            assertTrue(always.isFinishing)
        }
    }

    @Test
    fun payByCodeShowsTheCardAndThePaymentsResult() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            val token = provisioned(menu, server)
            // the app is the default payment service on a device with a screen lock
            ShadowCardEmulation.setDefaultServiceForCategory(ComponentName(app, HcePaymentApduService::class.java), CardEmulation.CATEGORY_PAYMENT)
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)

            val started = ask(menu) { payInStore().doPayment(menu, "pan-1004-a", "") }!!
            assertEquals(202, started.requestCode)
            val screen = open(started.intent) as ManualPaymentActivity
            // the card of the dashboard is the one to pay with, with the app open; the screen shows it (the card has no art:
            // the default art), no result yet
            assertTrue(ProvisionDataStore.isPaymentCardSelected())
            assertEquals(token, VtsTokenManager.getCurrentTokenKey())
            assertTrue(screen.findViewById<View>(R.id.ivCardArt)!!.isShown)
            assertFalse(screen.findViewById<View>(R.id.rlSuccess)!!.isShown)

            // a reader that asks for the cardholder's verification, which the device (its screen lock on) does not vouch
            // for: the screen asks for it; the system's biometric prompt answers success and the next tap pays
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
            Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
            val (send, reader) = reader()
            assertTrue(send(SELECT_PPSE)!!.endsWith("9000"))
            assertTrue(send(SELECT_AID)!!.endsWith("9000"))
            assertEquals("6986", send(gpo("36400000")))
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(VtsTokenManager.isCvmVerified2())
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(VtsTokenManager.isCvmVerified2())
            val gpo = send(gpo("36400000"))!!
            assertTrue(gpo, gpo.startsWith("77") && gpo.endsWith("9000"))
            // the reader's link ends: the payment is complete and the screen shows its result
            reader.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertTrue(screen.findViewById<View>(R.id.rlSuccess)!!.isShown)
        }
    }

    @Test
    fun aTapPaysWithTheSetUpCardAndTheAppConfirmsOrShowsItsError() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            provisioned(menu, server)
            val (send, reader) = reader()

            // not the default payment service yet: the reader gets no answer and the app shows its error screen
            forgetStarted(menu)
            assertNull(send(SELECT_PPSE))
            val error = shadowOf(app).nextStartedActivity!!
            assertEquals(DefaultPaymentErrorActivity::class.java.name, error.component!!.className)
            assertTrue(open(error).findViewById<View>(R.id.btSetUpPayInStore)!!.isShown)

            // as the default payment service on a locked device: the card's answers to a payment, then the app's confirmation
            ShadowCardEmulation.setDefaultServiceForCategory(ComponentName(app, HcePaymentApduService::class.java), CardEmulation.CATEGORY_PAYMENT)
            shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            // the user has left the app (a tap with the app open pays only by code)
            (ActivityTracker::class.java.getDeclaredField("activityCounter").apply { isAccessible = true }.get(null) as AtomicInteger).set(0)
            assertTrue(send(SELECT_PPSE)!!.endsWith("9000"))
            assertTrue(send(SELECT_AID)!!.endsWith("9000"))
            val gpo = send(gpo("36000000"))!!
            assertTrue(gpo, gpo.startsWith("77") && gpo.endsWith("9000"))
            val suggestion = ask(menu) { reader.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS) }!!
            assertEquals(201, suggestion.requestCode)
            assertTrue(open(suggestion.intent) is AlwaysOnSuggestionActivity)
        }
    }

    private fun payInStore(): IPayInStore = PayInStoreProvider.getPayInStore()!!

    // the app's payment service as Android builds it, and a reader's command (hex) to it with the answer (hex)
    fun reader(): Pair<(String) -> String?, HcePaymentApduService> =
        Robolectric.buildService(HcePaymentApduService::class.java).create().get().let { reader ->
            { hex: String -> reader.processCommandApdu(hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), null)
                ?.joinToString("") { "%02X".format(it) } } to reader
        }

    val SELECT_PPSE = "00A404000E" + "2PAY.SYS.DDF01".toByteArray().joinToString("") { "%02X".format(it) } + "00"
    val SELECT_AID = "00A4040007A000000003101000"

    // GET PROCESSING OPTIONS with the reader's qualifiers (TTQ: 36400000 asks for the cardholder's verification)
    fun gpo(ttq: String) = "80A8000023" + "8321" + ttq + "000000001000" + "000000000000" + "0840" + "0000000000" +
        "0840" + "261220" + "00" + "12345678" + "00"

    /**
     * The set-up's first step: Set up now on the dashboard's pop-up makes the payment-token SDK ready at the servers and
     * asks for the card's security code, with which the card's token is provisioned there; the token's id. With
     * [wrongCodesFirst], codes that are not the card's come first: a short one the form refuses, a whole one the stand-in
     * (no token; the screen stays for another try).
     */
    fun provisioned(menu: Activity, server: StubServer, wrongCodesFirst: Boolean = false): String {
        val provision = setUpNow(menu)
        assertTrue(provision is CardProvisionActivity)
        assertEquals(listOf("u-1004"), server.paymentDevices())
        val code = provision.findViewById<EditText>(R.id.etCvv)!!
        val next = provision.findViewById<View>(R.id.btnContinue)!!
        if (wrongCodesFirst) {
            code.setText("12")
            assertFalse(next.isEnabled)
            code.setText("999")
            next.performClick()
            assertNotNull(awaited { next.takeIf { it.isEnabled } })
            assertTrue(server.tokens("pan-1004-a").isEmpty() && !provision.isFinishing)
        }
        code.setText("246")
        next.performClick()
        assertNotNull(awaited { provision.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(provision).resultCode)
        return server.tokens("pan-1004-a").single().substringBefore(' ')
    }

    // the set-up pop-up that the dashboard shows for a card (once the biometric prompt, outside the machine, has
    // answered), and the screen that its Set up now starts
    private fun setUpNow(menu: Activity): Activity {
        val popUp = PayInStorePopupFragment.newInstance("pan-1004-a", null, null)
        popUp.show((menu as FragmentActivity).supportFragmentManager, PayInStorePopupFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        forgetStarted(menu)
        popUp.dialog!!.findViewById<View>(R.id.btSetupNow)!!.performClick()
        return open(started(menu, 15_000)!!)
    }

    // the screen that the action starts (with its request code), if any
    private fun ask(screen: Activity, action: () -> Unit): IntentForResult? {
        forgetStarted(screen)
        action()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(screen).nextStartedActivityForResult
    }

    // what earlier actions started is behind us (the queues of started screens are the process's, oldest first)
    private fun forgetStarted(screen: Activity) {
        while (shadowOf(screen).nextStartedActivity != null) continue
        while (shadowOf(screen).nextStartedActivityForResult != null) continue
    }

    // a set-up step that the screen starts for its result, and the step's screen
    private fun step(screen: Activity, id: Int): Pair<IntentForResult, Activity> =
        ask(screen) { screen.findViewById<View>(id)!!.performClick() }!!.let { it to open(it.intent) }

    // hands the step's result back to the screen that asked for it; the screen that it asks for next, if any
    private fun result(screen: Activity, step: Pair<IntentForResult, Activity>): IntentForResult? =
        ask(screen) { shadowOf(screen).receiveResult(step.first.intent, shadowOf(step.second).resultCode, null) }

    // the launcher's way through casey.kim's sign-in to the dashboard
    fun dashboard(): Activity? {
        val (host, login) = signInScreen()
        signIn(login, "casey.kim", "Meadow#2024")
        return awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }
            ?.let { open(it) }
    }

    // taps the drawer's Pay in Store as a user would and starts what the dashboard asks for
    private fun fromDrawer(menu: Activity): Activity {
        val drawer = menu.findViewById<ViewGroup>(R.id.llNavMenuItems)!!
        val item = (0 until drawer.childCount).map { drawer.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvItemLabel)?.text == menu.getString(R.string.nav_pay_in_store) }
        return open(ask(menu) { item.performClick() }!!.intent)
    }

    // starts the screen with the intent that its caller made, as Android would
    private fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity
    }

    private fun texts(screen: Activity): List<String> = views(screen.window.decorView)
        .filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
