package com.pelvinex.android.vdca.digitalissuance.pin.view

import android.app.Activity
import android.app.Application
import com.pelvinex.android.network.services.AppServices
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.cards.Callback2
import com.pelvinex.android.vdca.app.cards.PresenterFactory
import com.pelvinex.android.vdca.app.cards.PresenterMembersInjector
import com.pelvinex.android.vdca.app.dispatcher.DefaultDispatchers
import com.pelvinex.android.vdca.app.injection.SdkBootstrap
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.pinedit.PinEditPresenter
import com.pelvinex.android.vdca.app.pinrequest.PinRequestHandler
import com.pelvinex.android.vdca.app.report.CardLookupViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vmcp.VMCPApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Change the card PIN (job 40): PinActivity's PinViewFragment keeps its arguments (edit mode, card id, PIN settings) under
 * hidden keys that all come out empty and overwrite each other, so the test joins the screen's PinEditPresenter (built
 * as AppComponent3.injectPinFragment builds it) the way the fragment's onCreate does, with the arguments CardOptionsFragment
 * passes; the change goes to the stand-in server through contacts2.PaymentPinUpdater, a signed ServiceContext service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinTest {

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

    /** The fragment's onCreate, onViewCreated and the user's entries and Continue tap, on [card]. */
    private fun submit(card: String, editMode: Boolean, current: String, new: String): Screen {
        val screen = Screen()
        val presenter = PinEditPresenter(ResourceHelper(RuntimeEnvironment.getApplication()))
        presenter.setEditMode(editMode)
        presenter.setPin(card)
        presenter.setPinSettings(PinSettings(true, true, 4, 4))
        presenter.setInteractor(PinRequestHandler())
        presenter.attachListener(ApiClient())
        presenter.setView(screen)
        presenter.setup()
        presenter.configureLengths()
        presenter.isEditMode()
        presenter.updateDescription()
        if (editMode) presenter.onCurrentPinChanged(current)
        presenter.onPinChanged(new)
        presenter.onConfirmPinChanged(new)
        presenter.submit()
        SignedIn.idleUntil { screen.result != null || screen.alert != null }
        return screen
    }

    @Test
    fun thePinChangesAtTheServerAndAWrongCurrentPinShowsTheServersError() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            assertEquals(Activity.RESULT_OK, submit("pan-1001-a", true, "4321", "2580").result)
            val refused = submit("pan-1001-a", true, "4321", "1357") // the old PIN is no longer the card's
            assertNull(refused.result)
            assertTrue(refused.alert, refused.alert!!.contains("Current PIN is wrong"))
        }
    }

    /** The first PIN (EnrollSuccessFragment's create mode, contacts2.PinUpdater) of a card that has one already. */
    @Test
    fun aFirstPinForACardThatHasOneShowsTheServersRefusal() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            val refused = submit("pan-1001-b", false, "", "2580")
            assertTrue(refused.alert, refused.alert!!.contains("Card already has a PIN"))
        }
    }

    @After
    fun tearDown() = AppServices.signOut()

    /**
     * Before the PIN screen opens, the card options (CardOptionsFragment's presenter, its card lookup as
     * AppComponent3 builds it on the app's service graph) read the card's PIN settings from the server.
     */
    @Test
    @Config(application = VMCPApplication::class)
    fun theCardOptionsReadTheCardsPinSettings() {
        SignedIn.server().start().use { server ->
            AppServices.signIn(server)
            val graph = SdkBootstrap.getComponent()
            val presenter = PresenterFactory.newPresenter(graph.featureManager, graph.sessionStore, DefaultDispatchers())
            PresenterMembersInjector.setPresenter(presenter, CardLookupViewModel(graph.featureManager, graph.sessionStore))
            var settings: PinSettings? = null
            presenter.loadCards("pan-1001-a", object : Callback2<PinSettings> {
                override fun onResult(result: PinSettings) { settings = result }
                override fun onComplete() {}
            })
            SignedIn.idleUntil { settings != null }
            assertEquals(PinSettings(true, true, 4, 4), settings)
        }
    }
}
