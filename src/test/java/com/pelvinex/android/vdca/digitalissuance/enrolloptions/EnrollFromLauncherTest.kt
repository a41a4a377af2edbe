package com.pelvinex.android.vdca.digitalissuance.enrolloptions

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.mep.enrollment.AfterEnrollmentActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.di.view.ActivationCodeActivity
import com.pelvinex.android.vdca.di.view.EnrollDIUserActivity
import com.pelvinex.android.vdca.di.view.VerifyCardOwnerIdentityActivity
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinActivity
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity
import com.pelvinex.android.vdca.success.view.SuccessActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.enrollUi.EnrollActivity
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign up from the program's start, after the start-up's DMS step has stored the device's profile: the
 * sign-in screen's Sign up opens the enrolment options. The card-number option enrols a new user with the form that the
 * stand-in server gives; the activation-code option enrols the seeded user who has an inactive card (Jordan Reyes,
 * u-1003) through the owner's questions and activates the card, whose PIN screen its Got it opens. Each new user then
 * signs in from the sign-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class EnrollFromLauncherTest {

    // no one has signed in on this device yet; the users signed in here are remembered, and the sign-in screen would
    // sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
        AppState.getInstance().sessionStore.setRequest(AuthResponse())
        AppState.getInstance().cache.clearAll() // the cards of an earlier test's sign-in outlive it, as in one process
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    private fun <T : Activity> open(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Sign up on the sign-in screen, as the user taps it, and the options screen it opens. */
    private fun enrolmentOptions(): EnrollmentOptionsActivity {
        val (host, login) = signInScreen()
        awaited { nodes(login).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size >= 2 } }
        click(login, login.getString(R.string.mep_signin_mep_si_bt_signup))
        return open(EnrollmentOptionsActivity::class.java, started(host))
    }

    /** The card-number option's form, filled in with the values (first and last name, e-mail, username, password), terms accepted, Continue. */
    private fun cardNumberForm(options: EnrollmentOptionsActivity, values: List<String>): EnrollActivity {
        options.findViewById<View>(R.id.cvCardOption)!!.performClick()
        val form = open(EnrollActivity::class.java, started(options)) // it loads its form from the server first
        val fields = awaited { nodes(form).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size == 5 } }!!
        values.forEachIndexed { i, value -> fields[i].config[SemanticsActions.SetText].action!!(AnnotatedString(value)) }
        nodes(form).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
        click(form, form.getString(R.string.mcoe_common_bt_continue))
        shadowOf(Looper.getMainLooper()).idle()
        return form
    }

    private fun shows(activity: Activity, text: String) = awaited { nodes(activity).any { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.takeIf { it } } == true

    /** The user signs in from a new sign-in screen; the screen that opens next. */
    private fun signsIn(username: String, password: String): Intent? {
        val (host, login) = signInScreen()
        signIn(login, username, password)
        return started(host)
    }

    @Test
    fun cardNumberEnrolsANewUserWhoThenSignsIn() {
        online()
        SignedDevice.server().start().use { server ->
            val options = enrolmentOptions()
            cardNumberForm(options, listOf("Taylor", "Quinn", "taylor.quinn@example.test", "taylor.quinn", "Harbor#2024"))
            // the enrolment's result signs the new user in, who has no card yet: adding a card opens
            val after = open(AfterEnrollmentActivity::class.java, started(options, 15_000))
            assertEquals(GatewayActivity::class.java.name, started(after)!!.component!!.className)
            assertTrue(server.outbox().contains("taylor.quinn: enrolled"))
            assertEquals(GatewayActivity::class.java.name, signsIn("taylor.quinn", "Harbor#2024")!!.component!!.className)
        }
    }

    @Test
    fun theFormsRulesStopTheEnrolmentBeforeItIsSent() {
        online()
        SignedDevice.server().start().use { server ->
            // a password under 8 characters: the server's form says so
            val form = cardNumberForm(enrolmentOptions(), listOf("Taylor", "Quinn", "taylor.quinn@example.test", "taylor.quinn", "Lagoon"))
            assertTrue(shows(form, "Password must have at least 8 characters"))
            // an empty required field: the form's own message
            val empty = cardNumberForm(enrolmentOptions(), listOf("Taylor", "Quinn", "taylor.quinn@example.test", "", "Harbor#2024"))
            assertTrue(shows(empty, "This field is required"))
            assertFalse(server.outbox().any { it.endsWith("enrolled") })
        }
    }

    private fun activationCode(code: String): ActivationCodeActivity {
        val options = enrolmentOptions()
        options.findViewById<View>(R.id.cvCodeOptionCard)!!.performClick()
        val screen = open(ActivationCodeActivity::class.java, started(options))
        // a touch on the code's field, to type the code into it
        screen.findViewById<EditText>(R.id.etActivationCode)!!.apply {
            assertTrue(dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
        }.setText(code)
        screen.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        return screen
    }

    @Test
    fun activationCodeEnrolsItsCardsOwnerAndActivatesTheCard() {
        online()
        SignedDevice.server().start().use { server ->
            val owner = open(VerifyCardOwnerIdentityActivity::class.java, started(activationCode("739214")))
            awaited { owner.findViewById<EditText>(R.id.etDateOfBirth) }!!.setText("07/14/1991")
            owner.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            val enrol = open(EnrollDIUserActivity::class.java, started(owner))
            val username = awaited { enrol.findViewById<EditText>(R.id.etUsername)?.takeIf { it.isShown } }!!
            // back asks before it leaves the sign-up; No keeps the step
            enrol.onBackPressed()
            val ask = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(listOf("Are you sure you want to leave?", "Your progress will be lost.", "Yes", "No"),
                listOf(ask.findViewById<TextView>(R.id.alertTitle)!!.text, ask.findViewById<TextView>(android.R.id.message)!!.text,
                    ask.getButton(AlertDialog.BUTTON_POSITIVE).text, ask.getButton(AlertDialog.BUTTON_NEGATIVE).text).map { it.toString() })
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(ask.isShowing || enrol.isFinishing)
            username.setText("jordan.reyes")
            enrol.findViewById<EditText>(R.id.etPassword)!!.setText("Lagoon#2024")
            enrol.findViewById<CheckBox>(R.id.cbAccept)!!.isChecked = true
            enrol.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            val success = open(SuccessActivity::class.java, started(enrol))
            assertEquals("Welcome, Jordan!", awaited { success.findViewById<TextView>(R.id.tvWelcome)?.text?.toString()?.ifEmpty { null } })
            assertEquals("ACTIVE", server.card("4000001234567899")[0])
            // Got it (once the card's PIN status has come) opens the PIN screen for the card, which has no PIN yet
            awaited { success.findViewById<TextView>(R.id.btGotIt)!!.takeIf { it.text == success.getString(R.string.got_it) } }!!.performClick()
            val pin = open(PinActivity::class.java, started(success))
            assertTrue(awaited { pin.findViewById<TextView>(R.id.tvPinDesc)?.text?.toString()?.ifEmpty { null } } != null)
            open(MainMenuActivity::class.java, signsIn("jordan.reyes", "Lagoon#2024"))
        }
    }

    @Test
    fun aWrongActivationCodeShowsTheAppsError() {
        online()
        SignedDevice.server().start().use {
            val screen = activationCode("111111")
            val error = awaited { screen.findViewById<TextView>(R.id.tvContactUs)!!.text?.toString()?.takeIf { it.isNotBlank() } }
            assertEquals(screen.getString(R.string.di_activation), screen.supportActionBar!!.title)
            assertTrue(error != null)
            assertNull(shadowOf(screen).nextStartedActivity)
        }
    }
}
