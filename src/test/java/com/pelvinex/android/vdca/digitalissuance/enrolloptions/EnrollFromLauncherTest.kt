package com.pelvinex.android.vdca.digitalissuance.enrolloptions

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.di.view.ActivationCodeActivity
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.enrollUi.EnrollActivity
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 27 and 26 from the program's start: the sign-in screen's Sign up opens the enrolment options; the activation-code
 * option opens the digital issuance's first step, and the card-number option opens the app's own enrolment with the
 * form that the stand-in server gives. The seeded user who has a card and is not yet enrolled (Jordan Reyes, u-1003)
 * fills it in.
 */
@RunWith(RobolectricTestRunner::class)
class EnrollFromLauncherTest {

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Sign up on the sign-in screen, as the user taps it, and the options screen it opens. */
    private fun enrolmentOptions(): EnrollmentOptionsActivity {
        val (host, login) = signInScreen()
        awaited { nodes(login).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size >= 2 } }
        click(login, login.getString(R.string.mep_signin_mep_si_bt_signup))
        val next = started(host)!!
        assertEquals(EnrollmentOptionsActivity::class.java.name, next.component!!.className)
        return open(EnrollmentOptionsActivity::class.java, next)
    }

    @Test
    fun signUpOffersTheEnrolmentOptionsAndTheActivationCodeOpensItsStep() {
        online()
        SignedDevice.server().start().use {
            val options = enrolmentOptions()
            assertEquals(options.getString(R.string.di_enroll_options_title_mep), options.supportActionBar!!.title)
            options.findViewById<View>(R.id.cvCodeOptionCard)!!.performClick()
            val next = started(options)!!
            assertEquals(ActivationCodeActivity::class.java.name, next.component!!.className)
            val code = open(ActivationCodeActivity::class.java, next)
            assertEquals(code.getString(R.string.di_activation), code.supportActionBar!!.title)
        }
    }

    @Test
    fun cardNumberOptionOpensTheEnrolmentFormThatTheServerGives() {
        online()
        SignedDevice.server().start().use {
            val options = enrolmentOptions()
            options.findViewById<View>(R.id.cvCardOption)!!.performClick()
            // the enrolment feature loads its form from the server first
            val next = started(options)!!
            assertEquals(EnrollActivity::class.java.name, next.component!!.className)
            val form = open(EnrollActivity::class.java, next)
            val fields = awaited { nodes(form).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size == 5 } }!!
            listOf("Jordan", "Reyes", "jordan.reyes@example.test", "jordan.reyes", "Lagoon")
                .forEachIndexed { i, value -> fields[i].config[SemanticsActions.SetText].action!!(AnnotatedString(value)) }
            nodes(form).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
                .config[SemanticsActions.OnClick].action!!()
            shadowOf(Looper.getMainLooper()).idle()
            click(form, form.getString(R.string.mcoe_common_bt_continue))
            shadowOf(Looper.getMainLooper()).idle()
            // the server's form wants a password of 8 characters at least: the screen says so
            assertTrue(nodes(form).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty()
                .any { it.text == "Password must have at least 8 characters" } })
        }
    }
}
