package com.pelvinex.android.vmcp.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromDrawer
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.loginUi.FromLauncher.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * From the launcher (casey.kim) -> drawer -> Settings -> User Profile, Manage Mobile's Add Mobile Number refuses
 * a malformed number in the form; a good one is added at the stand-in server and verified on the verify screen with the
 * texted code (a wrong one is refused with the app's message; "Send another code" texts a new one), and Manage Mobile
 * lists it verified. Manage Email's Add Email refuses a malformed address in the form (EmailValidator, the field's
 * flags) and adds a second address: a verification link is mailed to it, which verifies it when opened, and after the
 * verify screen's Continue the profile reads it verified.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheSession() = FromLauncher.forgetTheSession()

    @Test
    fun mobileIsAddedAndVerified() {
        online()
        SignedDevice.server().start().use { server ->
            val profile = profile(fromDrawer(dashboard()!!, R.string.nav_settings))
            val add = tap(tap(profile, R.id.tvManageMobileNumbers), R.id.btAddMobileNumber)
            assertTrue(add is AddContactActivity)

            // a malformed number: the form refuses it and nothing is sent
            val sent = server.outbox().size
            submit(add, R.id.etNewPhoneNumber, "555")
            assertNull(started(add, 1_000))
            assertEquals(sent, server.outbox().size)

            submit(add, R.id.etNewPhoneNumber, "5550107777")
            agree()
            val verify = open(started(add)!!)
            assertTrue(verify is VerifyContactActivity)
            assertTrue(texts(verify).contains("5550107777"))
            assertTrue(server.outbox().last().startsWith("5550107777: OTVC code"))

            // a wrong code: refused with the app's message; "Send another code" texts the number a new one, which verifies it
            enterCode(verify, if (server.pendingCode("u-1004") == "000000") "111111" else "000000")
            val refused = awaited { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
            assertEquals(verify.getString(R.string.technical_error_message), refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
            assertTrue(!verify.isFinishing)
            refused.dismiss()
            val texted = server.outbox().size
            button(verify, R.string.mup_verify_send_another_code).performClick()
            assertNotNull(awaited { server.outbox().drop(texted).singleOrNull { it.startsWith("5550107777: ") } })
            enterCode(verify, server.pendingCode("u-1004")!!)
            assertEquals(true, awaited { verify.isFinishing.takeIf { it } })

            val mobile = tap(profile, R.id.tvManageMobileNumbers)
            val row = awaited { views(mobile.findViewById(R.id.llPhoneNumbersList)!!).filterIsInstance<TextView>()
                .firstOrNull { it.id == R.id.tvEmailValue && it.text.toString() == "5550107777" }?.parent as View? }!!
            assertEquals(View.GONE, row.findViewById<View>(R.id.tvEmailStatus)!!.visibility) // no "unverified"
        }
    }

    @Test
    fun malformedEmailIsRefused() {
        online()
        SignedDevice.server().start().use { server ->
            val addEmail = addEmailForm(profile(fromDrawer(dashboard()!!, R.string.nav_settings)))
            val sent = server.outbox().size
            submit(addEmail, R.id.etNewEmail, "not-an-email")
            assertEquals(addEmail.getString(R.string.enter_email), addEmail.findViewById<EditText>(R.id.etNewEmail)!!.error)
            assertNull(started(addEmail, 1_000))
            assertEquals(sent, server.outbox().size)
        }
    }

    @Test
    fun addedEmailIsVerifiedByTheMailedLink() {
        online()
        SignedDevice.server().start().use { server ->
            val settings = fromDrawer(dashboard()!!, R.string.nav_settings)
            val addEmail = addEmailForm(profile(settings))
            submit(addEmail, R.id.etNewEmail, "casey.second@example.test")
            agree()
            val verifyEmail = open(started(addEmail)!!)
            assertTrue(texts(verifyEmail).contains("casey.second@example.test"))

            // the user opens the mailed link, then continues; the profile, loaded again, reads the address verified
            val link = server.outbox().last().substringAfter("casey.second@example.test: EMAIL_VERIFICATION link ")
            assertEquals(204, (URL(link).openConnection() as HttpURLConnection).responseCode)
            button(verifyEmail, R.string.common_bt_continue).performClick()
            assertEquals(true, awaited { verifyEmail.isFinishing.takeIf { it } })
            profile(settings)
            assertTrue(AppState.getInstance().cache.emailInstruments.single { it.contactValue == "casey.second@example.test" }.isVerified)
        }
    }

    // Settings' User Profile, once it shows the user's name (the profile loaded from the stand-in)
    private fun profile(settings: Activity): Activity = tap(settings, R.id.tvUserProfile).also { profile ->
        assertNotNull(awaited { profile.findViewById<TextView>(R.id.tvFullname)!!.text.toString().takeIf { it.isNotBlank() } })
    }

    // Manage Email's Add Email (the toolbar's): the e-mail form
    private fun addEmailForm(profile: Activity): Activity {
        val email = tap(profile, R.id.tvManageEmail)
        shadowOf(email).clickMenuItem(R.id.action_add_email)
        return open(started(email)!!)
    }

    private fun submit(screen: Activity, field: Int, value: String) {
        screen.findViewById<EditText>(field)!!.setText(value)
        screen.findViewById<CheckBox>(R.id.cbAccept)!!.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
    }

    // the form's prompt (the terms of the number's country, or the address to confirm): its yes
    private fun agree() {
        shadowOf(Looper.getMainLooper()).idle() // the prompt's buttons get their actions once it shows
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun enterCode(screen: Activity, code: String) {
        views(screen.window.decorView).filterIsInstance<EditText>().single().setText(code)
        button(screen, R.string.mup_title_verify_mobile).performClick()
    }

    private fun button(screen: Activity, label: Int): Button =
        views(screen.window.decorView).filterIsInstance<Button>().single { it.text == screen.getString(label) }

    private fun texts(screen: Activity): List<String> =
        views(screen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
