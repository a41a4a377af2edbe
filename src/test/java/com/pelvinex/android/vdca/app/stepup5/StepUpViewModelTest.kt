package com.pelvinex.android.vdca.app.stepup5

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.events.CardListener
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.VCVError
import com.pelvinex.android.vdca.app.events.VCVServiceProvider
import com.pelvinex.android.vdca.app.events.VCVStepUpRequest
import com.pelvinex.android.vdca.app.events.VCVStepUpResponse
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.activity.StepUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * From the program's start: casey.kim's dashboard asks the in-app step-up for an event (the app's step-up service
 * routes the request to StepUpRequester, which hands it to VdcaSessionFactory's handler): the step-up screen shows the
 * user's contacts from the stand-in, the chosen one gets a code, a wrong code is refused and the code that the stand-in
 * sent completes the step-up, whose result reaches the asking screen's listener.
 */
@RunWith(RobolectricTestRunner::class)
class StepUpViewModelTest {

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    private fun enter(screen: StepUpActivity, code: String) {
        screen.findViewById<EditText>(R.id.vsuEnterCodeTextField)!!.setText(code)
        screen.findViewById<View>(R.id.vsuContinueButton)!!.performClick()
    }

    @Test
    fun aStepUpForAnEventIsCompletedWithTheCodeThatTheServerSent() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            val results = mutableListOf<Any>()
            VCVServiceProvider.createService().deliver(VCVStepUpRequest(object : CardListener {
                override fun dispatchResult(response: VCVStepUpResponse) { results += response }
                override fun dispatchStart(error: VCVError) { results += error }
            }, "nonce-1", "pan-1004-a", "DDA", StepUpType.OTP, menu))
            val screen = open(started(menu)!!) as StepUpActivity

            val email = awaited { screen.findViewById<View>(R.id.vsuContactMethodViewEmail) }!!
            assertEquals(listOf(screen.getString(R.string.vsu_card_cbp_verify_email),
                screen.getString(R.string.vsu_card_send_verification_code_to, "c***@example.test")),
                listOf(R.id.vsuContactMethodTitle, R.id.vsuContactMethodDesc).map { email.findViewById<TextView>(it)!!.text.toString() })
            email.performClick()
            val code = awaited { server.pendingCode("u-1004") }!!
            assertEquals("casey.kim@example.test: DDA code $code", server.outbox().last())

            awaited { screen.findViewById<View>(R.id.vsuContinueButton) }
            enter(screen, if (code == "000000") "111111" else "000000")
            assertEquals(screen.getString(R.string.technical_error_message),
                awaited { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() })
            ShadowDialog.getLatestDialog().dismiss()
            assertFalse(screen.isFinishing)

            enter(screen, code)
            assertEquals(listOf<Any>(VCVStepUpResponse("c-1004-e")), awaited { results.takeIf { it.isNotEmpty() } })
            assertEquals(true, screen.isFinishing)
        }
    }
}
