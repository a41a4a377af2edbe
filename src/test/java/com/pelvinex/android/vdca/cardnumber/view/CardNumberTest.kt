package com.pelvinex.android.vdca.cardnumber.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.editcardoptions.view.ManageCardOptionsActivity
import com.pelvinex.android.vdca.oneTimePassword.view.OneTimePasswordActivity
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
import org.robolectric.Shadows.shadowOf

/**
 * From the launcher: casey.kim -> the dashboard -> the card options hub -> Card Number. The stand-in asks for the
 * card owner's verification first, so the screen opens the one-time code screen: a wrong code is refused with the app's
 * message, the code that the stand-in sent to the user's e-mail address shows the card's number, expiry and CVV2.
 */
@RunWith(RobolectricTestRunner::class)
class CardNumberTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheSession() = FromLauncher.forgetTheSession()

    @Test
    fun theCardNumberShowsOnceTheOwnersOneTimeCodeIsPassed() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            val hub = open(ManageCardOptionsActivity.createIntent(menu, AppState.getInstance().cache.getInstrument("pan-1004-a")))
            awaited { hub.findViewById<View>(R.id.edit_card_options_card_number_container)!!.takeIf { it.isShown && it.isEnabled } }!!.performClick()
            val screen = open(FromLauncher.started(hub)!!)
            assertTrue(screen is CardNumberActivity)
            val asked = awaited { shadowOf(screen).nextStartedActivityForResult }!!
            val otp = open(asked.intent)
            assertTrue(otp is OneTimePasswordActivity)
            assertEquals("", screen.findViewById<TextView>(R.id.cvv2_card_number_text_view)!!.text.toString())

            // the user's one contact, the e-mail address: a tap has the code sent there
            awaited { otp.findViewById<View>(R.id.clVerificationOption) }!!.performClick()
            val sent = awaited { server.outbox().lastOrNull { it.startsWith("casey.kim@example.test: CARD_OWNER code ") } }!!
            val code = sent.substringAfterLast(' ')
            enter(otp, "%06d".format((code.toInt() + 1) % 1_000_000))
            assertEquals(otp.getString(R.string.mcoe_otp_verify_code_failed_gsm),
                awaited { otp.findViewById<TextInputLayout>(R.id.tilOtpCode)!!.error?.toString() })
            enter(otp, code)
            assertEquals(Activity.RESULT_OK, awaited { shadowOf(otp).resultCode.takeIf { otp.isFinishing } })

            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null)
            assertEquals("4111 1100 0000 3456",
                awaited { screen.findViewById<TextView>(R.id.cvv2_card_number_text_view)!!.text.toString().ifEmpty { null } })
            assertEquals("11/30", screen.findViewById<TextView>(R.id.cvv2_expires_text_view)!!.text.toString())
            assertEquals("246", screen.findViewById<TextView>(R.id.cvv2_security_code_text_view)!!.text.toString())
        }
    }

    private fun enter(otp: Activity, code: String) {
        awaited { otp.findViewById<EditText>(R.id.etOtpCode) }!!.setText(code)
        otp.findViewById<View>(R.id.btContinue)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
