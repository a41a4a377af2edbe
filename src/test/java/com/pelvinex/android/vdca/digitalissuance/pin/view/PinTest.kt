package com.pelvinex.android.vdca.digitalissuance.pin.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.pinedit.PinEditPresenter
import com.pelvinex.android.vdca.app.pinrequest.PinRequestHandler
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vdca.editcardoptions.view.ManageCardOptionsActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The card PIN. Change PIN from the launcher: casey.kim -> the dashboard -> the card options hub -> Manage PIN
 * opens PinActivity as the hub starts it; its form refuses two different new PINs and the current PIN as the new one
 * and sends nothing; a new matching PIN goes to the stand-in (a signed ServiceContext service, contacts2.PaymentPinUpdater),
 * a wrong current PIN shows the stand-in's refusal. A card's first PIN (EnrollSuccessFragment's create mode,
 * contacts2.PinUpdater) is joined through the screen's PinEditPresenter, as AppComponent3.injectPinFragment builds it.
 */
@RunWith(RobolectricTestRunner::class)
class PinTest {
    private val pan = "4111110000003456"

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun tearDown() {
        FromLauncher.forgetTheSession()
        AppServices.signOut()
    }

    @Test
    fun changePinRefusesWhatTheFormRulesOutAndSendsANewMatchingPin() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            val hub = open(ManageCardOptionsActivity.createIntent(menu, AppState.getInstance().cache.getInstrument("pan-1004-a")))
            awaited { hub.findViewById<View>(R.id.edit_card_options_manage_pin_container)!!.takeIf { it.isShown && it.isEnabled } }!!.performClick()
            val asked = awaited { shadowOf(hub).nextStartedActivityForResult }!!
            val pin = open(asked.intent)
            assertTrue(pin is PinActivity)
            assertEquals(pin.getString(R.string.pin_edit_title), pin.findViewById<Toolbar>(R.id.toolbar)!!.title)

            change(pin, "2468", "1357", "1358")
            assertEquals(pin.getString(R.string.pin_confirmation_not_same_error), error(pin, R.id.vtConfirmPin))
            change(pin, "2468", "2468", "2468")
            assertEquals(pin.getString(R.string.pin_edit_new_pin_same_as_current_pin_error), error(pin, R.id.vtNewPin))
            assertTrue(!pin.isFinishing && server.card(pan)[1] == "2468") // nothing was sent
            change(pin, "1111", "1357", "1357")
            assertEquals("Current PIN is wrong", awaited { shownMessage(pin) })
            assertEquals("2468", server.card(pan)[1])

            change(pin, "2468", "1357", "1357")
            assertEquals(Activity.RESULT_OK, awaited { shadowOf(pin).resultCode.takeIf { pin.isFinishing } })
            assertEquals("1357", server.card(pan)[1])
            shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_OK, null)
            assertEquals(hub.getString(R.string.edit_card_options_pin_save_success), awaited { shownMessage(hub) })
        }
    }

    private fun change(pin: Activity, current: String, new: String, confirm: String) {
        mapOf(R.id.vtCurrentPin to current, R.id.vtNewPin to new, R.id.vtConfirmPin to confirm)
            .forEach { (id, text) -> pin.findViewById<EditText>(id)!!.setText(text) }
        pin.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun error(pin: Activity, field: Int) = pin.findViewById<EditText>(field)!!.error?.toString()

    private fun shownMessage(screen: Activity) =
        screen.findViewById<TextView>(R.id.gsm_message_text_view)?.takeIf { it.isShown }?.text?.toString()

    /** What PinViewFragment does as PinView: its fields' own checks pass; it ends with a result or shows an alert. */
    private class Screen : PinView {
        var result: Int? = null
        var alert: String? = null
        override fun isFormValid() = true
        override fun isLoading() = true
        override fun isReady() = true
        override fun setHintResource(resultCode: Int) { result = resultCode }
        override fun setSubtitle(subtitle: String) { alert = subtitle }
        override fun showMessage(message: String) { alert = message }
        override fun setErrorMessage(error: String) { alert = error }
        override fun clearPin() {}
        override fun hideKeyboard() {}
        override fun showKeyboard() {}
        override fun setTitle(title: String) {}
        override fun setHint(hint: Int) {}
        override fun setHint(hint: String) {}
        override fun setEnabled(enabled: Boolean) {}
        override fun setPin(pin: String?) {}
        override fun onSubmit() {}
        override fun getSubtitle(): String? = null
        override fun setConfirmPin(confirmPin: String?) {}
        override fun getPin(): String? = null
        override fun getConfirmPin(): String? = null
        override fun showError(errorMessage: String) {}
        override fun setPinLength(pinLength: Int) {}
        override fun setVisibility(visibility: Int) {}
        override fun setSelection(start: Int, end: Int) {}
        override fun setPadding(left: Int, top: Int) {}
        override fun setRange(min: Int, max: Int) {}
        override fun showNetworkUnavailable(message: String) {}
    }

    /** The fragment's onCreate, onViewCreated and the user's entries and Continue tap, on [card], in create mode. */
    private fun submit(card: String, new: String): Screen {
        val screen = Screen()
        val presenter = PinEditPresenter(ResourceHelper(RuntimeEnvironment.getApplication()))
        presenter.setEditMode(false)
        presenter.setPin(card)
        presenter.setPinSettings(PinSettings(true, true, 4, 4))
        presenter.setInteractor(PinRequestHandler())
        presenter.attachListener(ApiClient())
        presenter.setView(screen)
        presenter.setup()
        presenter.configureLengths()
        presenter.isEditMode()
        presenter.updateDescription()
        presenter.onPinChanged(new)
        presenter.onConfirmPinChanged(new)
        presenter.submit()
        SignedIn.idleUntil { screen.result != null || screen.alert != null }
        return screen
    }

    /** The first PIN (EnrollSuccessFragment's create mode, contacts2.PinUpdater) of a card that has one already. */
    @Test
    @Config(application = Application::class)
    fun aFirstPinForACardThatHasOneShowsTheServersRefusal() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            val refused = submit("pan-1001-b", "2580")
            assertEquals("Card already has a PIN", refused.alert)
        }
    }
}
