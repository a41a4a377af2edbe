package com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.util.Base64
import com.pelvinex.android.vdca.app.notify.Reporter
import com.pelvinex.android.vdca.app.notify.StatusListener2
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.sync.ErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 3DS step-up through the 3DS SDK (its stand-in, stubs/com/solretix): the server's set-up JWT opens an SDK
 * session, and the challenge outcome the issuer sends back becomes the signed result or the user's cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class CardinalStepUpHandlerTest {

    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    @Test
    fun stepUpOpensASessionAndReportsTheChallengeOutcome() {
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = CardinalStepUpHandler()
        val statuses = mutableListOf<String>()
        val setupJwt = b64("{\"alg\":\"HS256\"}") + "." + b64("{\"exp\":${System.currentTimeMillis() / 1000 + 600}}") + ".sig"
        handler.startStepUp(activity, "", setupJwt, object : StatusListener2 {
            override fun onStatus(message: String) { statuses += "session:$message" }
            override fun onError(message: String) { statuses += "error:$message" }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(statuses.toString(), statuses.single().startsWith("session:"))

        val outcomes = mutableListOf<String>()
        val reporter = object : Reporter {
            override fun reportMessage(message: String) { outcomes += "jwt:" + message.count { it == '.' } }
            override fun report(code: ErrorCode, message: String?) { outcomes += code.name }
        }
        handler.continueTransaction(activity, "txn-1", "{\"transStatus\":\"Y\"}", reporter)
        shadowOf(Looper.getMainLooper()).idle()
        handler.startStepUp(activity, "", setupJwt, object : StatusListener2 {
            override fun onStatus(message: String) {}
            override fun onError(message: String) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        handler.continueTransaction(activity, "txn-2", "{\"transStatus\":\"N\"}", reporter)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("jwt:2", ErrorCode.SDKError.name), outcomes)
    }
}
