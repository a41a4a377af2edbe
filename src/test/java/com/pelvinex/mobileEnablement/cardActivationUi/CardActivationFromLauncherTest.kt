package com.pelvinex.mobileEnablement.cardActivationUi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.activation3.FeatureViewModelFactory
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.activation3.IdentityViewModel
import com.pelvinex.android.vdca.app.activation3.QuestionViewModel
import com.pelvinex.android.vdca.app.cardeligibility2.CreatePinFragment2
import com.pelvinex.android.vdca.app.cardeligibility2.VerifyCardFragment
import com.pelvinex.android.vdca.app.cardeligibility2.VerifyIdentityFragment
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.cardActivationUi.view.actvity.MepCardActivationActivity
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationFeature
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: the sign-in screen's Activate card opens card activation at its first step, which
 * takes the card (checked at the stand-in server as its number is typed) and fetches the server's questions for it;
 * the identity check then opens with that card. A card for which the issuer asks no questions is activated there and
 * takes its new PIN at the PIN step. The dashboard's drawer opens the same first step after a sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class CardActivationFromLauncherTest {

    @Test
    fun aCardThatIsNotYetActiveGoesFromTheSignInScreenThroughTheServersQuestionsToTheIdentityCheck() {
        online()
        SignedDevice.server().start().use {
            val activation = activationFromTheSignInScreen()
            assertTrue(currentStep(activation) is VerifyCardFragment)

            // a card that the issuer does not know is refused at the card check (the refusal goes to the card number's
            // field) and Continue stays off; the check reads the first 10 digits and runs again at each digit after them,
            // so the test types those 10 alone: no later refusal can then come in after the next card's checks
            val first = currentStep(activation) as VerifyCardFragment
            val card = ViewModelProvider(first, FeatureViewModelFactory(CardActivationFeature.FEATURE_NAME,
                activation.application)).get(QuestionViewModel::class.java)
            type(activation, R.id.edtCardNumber, "4999990000")
            type(activation, R.id.edtExpiry, "09/29")
            type(activation, R.id.edtSecurityCode, "321")
            assertTrue(awaited { card.firstResultLive.value?.takeIf { it.isNotEmpty() } } != null)
            val next = activation.findViewById<TextView>(R.id.btnContinue)!!
            assertEquals(activation.getString(R.string.mep_common_bt_continue), next.text.toString())
            assertFalse(next.isEnabled)

            // u-1003's card, which the stand-in holds as not yet active, passes
            activation.findViewById<EditText>(R.id.edtCardNumber)!!.setText("")
            type(activation, R.id.edtCardNumber, "4000001234567899")
            awaited { true.takeIf { next.isEnabled } }
            assertTrue(next.isEnabled)
            next.performClick()

            val identity = awaited { currentStep(activation) as? VerifyIdentityFragment }!!
            // the identity check holds the card that the first step took, and shows its Activate button
            val model = ViewModelProvider(identity, FeatureViewModelFactory(CardActivationFeature.FEATURE_NAME,
                activation.application)).get(IdentityViewModel::class.java)
            assertEquals(listOf("4000001234567899", "09/29", "321"), listOf(model.clientId, model.clientSecret, model.scope))
            assertTrue(identity.requireView().findViewById<View>(R.id.btnActivateCard)!!.isShown)
        }
    }

    @Test
    fun anExpiryTypedWithoutItsSlashStillTakesTheCardToTheIdentityCheck() {
        online()
        SignedDevice.server().start().use {
            val activation = activationFromTheSignInScreen()
            type(activation, R.id.edtCardNumber, "4000001234567899")
            type(activation, R.id.edtExpiry, "0929")
            type(activation, R.id.edtSecurityCode, "321")
            val next = activation.findViewById<TextView>(R.id.btnContinue)!!
            awaited { true.takeIf { next.isEnabled } }
            next.performClick()

            // the step keeps the card for the identity check, which takes the expiry as typed
            val identity = awaited { currentStep(activation) as? VerifyIdentityFragment }!!
            val model = ViewModelProvider(identity, FeatureViewModelFactory(CardActivationFeature.FEATURE_NAME,
                activation.application)).get(IdentityViewModel::class.java)
            assertEquals(listOf("4000001234567899", "0929"), listOf(model.clientId, model.clientSecret))
        }
    }

    @Test
    fun aCardForWhichTheIssuerAsksNoQuestionsIsActivatedFromTheSignInScreenAndTakesItsNewPinAtThePinStep() {
        online()
        SignedDevice.server().start().use { server ->
            val activation = activationFromTheSignInScreen()
            // u-1005's card, not yet active, for which the issuer asks no identity questions
            type(activation, R.id.edtCardNumber, "4000007654321014")
            type(activation, R.id.edtExpiry, "03/30")
            type(activation, R.id.edtSecurityCode, "614")
            val next = activation.findViewById<TextView>(R.id.btnContinue)!!
            awaited { true.takeIf { next.isEnabled } }
            next.performClick()

            // nothing to answer: Activate is on at once, and the server activates the card
            val identity = awaited { currentStep(activation) as? VerifyIdentityFragment }!!
            val activate = identity.requireView().findViewById<View>(R.id.btnActivateCard)!!
            assertTrue(activate.isEnabled)
            activate.performClick()
            val pin = awaited { currentStep(activation) as? CreatePinFragment2 }!!
            assertEquals(listOf("ACTIVE", "5821"), server.card("4000007654321014"))

            // the PIN step: the PIN that came with the card, then the new one twice
            type(activation, R.id.edtCurrentPin, "5821")
            type(activation, R.id.edtNewPin, "1357")
            type(activation, R.id.edtPinConfirm, "1357")
            val setPin = pin.requireView().findViewById<View>(R.id.btnSetPin)!!
            assertTrue(setPin.isEnabled)
            setPin.performClick()
            awaited { true.takeIf { activation.isFinishing } }
            assertEquals(listOf("ACTIVE", "1357"), server.card("4000007654321014"))
        }
    }

    @Test
    fun theDashboardsActivateCardOpensTheFirstStep() {
        online()
        SignedDevice.server().start().use {
            val (host, login) = signInScreen()
            signIn(login, "casey.kim", "Meadow#2024")
            val menu = Robolectric.buildActivity(MainMenuActivity::class.java, started(host)!!).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val drawer = menu.findViewById<ViewGroup>(R.id.llNavMenuItems)!!
            (0 until drawer.childCount).map { drawer.getChildAt(it) }.single {
                it.findViewById<TextView>(R.id.tvItemLabel)!!.text == menu.getString(R.string.nav_activate_card) }.performClick()
            val activation = Robolectric.buildActivity(MepCardActivationActivity::class.java,
                shadowOf(menu).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

            assertTrue(currentStep(activation) is VerifyCardFragment)
            listOf(R.id.edtCardNumber, R.id.edtExpiry, R.id.edtSecurityCode, R.id.btnContinue)
                .forEach { assertTrue(activation.findViewById<View>(it)!!.isShown) }
            assertFalse(activation.findViewById<View>(R.id.btnContinue)!!.isEnabled)

            activation.onBackPressed() // back on the first step leaves card activation
            assertTrue(activation.isFinishing)
        }
    }

    private fun activationFromTheSignInScreen(): MepCardActivationActivity {
        val (host, login) = signInScreen()
        awaited { FromLauncher.nodes(login).takeIf { it.size > 2 } }
        click(login, login.getString(R.string.mep_signin_mep_si_bt_activate_card))
        val activation = Robolectric.buildActivity(MepCardActivationActivity::class.java,
            started(login) ?: started(host)).setup().get()
        // the feature registers the device with the server first: the card check is a signed request
        awaited { runCatching { CryptoClientRegistry.getClient().getSettings() }.getOrNull() }
        return activation
    }

    private fun currentStep(activation: MepCardActivationActivity) = activation.supportFragmentManager.fragments
        .filterIsInstance<NavHostFragment>().single().childFragmentManager.primaryNavigationFragment

    // typed a key at a time, as the card check runs on each key from the tenth digit on
    private fun type(activation: MepCardActivationActivity, field: Int, text: String) {
        val view = activation.findViewById<EditText>(field)!!
        view.requestFocus()
        for (c in text) {
            view.text.append(c)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // the user that an earlier test signed in is remembered, as in one process, and the sign-in screen would sign the
    // remembered user in
    @Before
    fun freshProcess() { FromLauncher.freshProcess(); FromLauncher.forgetRememberedUser() }

    // what the app keeps from this test's start-up and sign-in (the device's session with this test's stand-in, the
    // issuer's features, the signed-in session and cards) outlives the test, as in one process: the tests that run
    // later in the same run start from a fresh one
    @After
    fun endTheProcess() {
        FromLauncher.freshProcess()
        AppState::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .set(null, AppState::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
    }
}
