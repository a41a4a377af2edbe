package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.offline.ThreeDsNotificationLauncher
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

/**
 * From the program's start: casey.kim is signed in when a merchant asks the stand-in for the approval of a
 * purchase (3DS) and the app's 3DS push comes; its tap opens the deep link, which starts the app over from the splash
 * (the user has no default card), and after the sign-in the dashboard opens the verification screen with the purchase
 * that waits. Verify asks for the biometric prompt, which Robolectric's host answers: the approval ends at the verified
 * screen and the stand-in records it; its close icon brings back the dashboard. The next purchase is declined: the
 * screen closes, the stand-in records the decline and the dashboard says so.
 */
@RunWith(RobolectricTestRunner::class)
class VerifyTransactionViewModelTest {

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    /** The 3DS push's way to the verification screen: its notification's tap, the splash, the sign-in and the dashboard. */
    private fun fromPush(activity: Activity): Triple<Activity, GatewayActivity, VerifyTransactionActivity> {
        ThreeDsNotificationLauncher.showThreeDsNotification(activity, activity as FragmentActivity)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
        val (host, login) = signInScreen(started(open(shadowOf(notifications.last().contentIntent).savedIntent)))
        signIn(login, "casey.kim", "Meadow#2024")
        val menu = open(started(host)!!)
        val gateway = open(started(menu)!!) as GatewayActivity
        return Triple(menu, gateway, open(started(gateway)!!) as VerifyTransactionActivity)
    }

    @Test
    fun aPushedPurchaseIsApprovedWithBiometricsAndTheNextOneDeclined() {
        online()
        SignedDevice.server().start().use { server ->
            val signedIn = dashboard()!!
            val first = server.purchase("u-1004", "Harbor Books", "24.99")
            val (dashboard, verifyGateway, verify) = fromPush(signedIn)
            assertEquals(verify.getString(R.string.verify_transaction_subtitle, "3456", "Harbor Books", "$24.99"),
                awaited { verify.findViewById<TextView>(R.id.verifyTransactionSubtitle)!!.text.toString().ifEmpty { null } })

            Shadow.extract<ShadowBiometricManager>(verify.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
            verify.findViewById<View>(R.id.verifyBtn)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            val verified = open(started(verify)!!)
            assertTrue(verified is TransactionVerifiedActivity && verified.findViewById<View>(R.id.transactionVerifiedDoneBtn)!!.isShown)
            assertEquals("APPROVED", server.purchaseStatus(first))
            // its close icon ends it, and the verification's result through the gateway brings back the dashboard
            verified.findViewById<View>(R.id.transactionVerifiedDoneBtn)!!.performClick()
            shadowOf(verifyGateway).receiveResult(verify.intent, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
            assertTrue(verified.isFinishing && verifyGateway.isFinishing && !dashboard.isFinishing)

            val second = server.purchase("u-1004", "Corner Cafe", "8.50")
            val (menu, gateway, decline) = fromPush(dashboard)
            decline.findViewById<View>(R.id.declineBtn)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertEquals(true, awaited { decline.isFinishing.takeIf { it } })
            assertEquals("DECLINED", server.purchaseStatus(second))
            // the screen's result goes back through the gateway to the dashboard, which says that the purchase was declined
            shadowOf(gateway).receiveResult(decline.intent, shadowOf(decline).resultCode, shadowOf(decline).resultIntent)
            assertEquals(menu.getString(R.string.transaction_declined_dialog_message),
                awaited { menu.findViewById<TextView>(R.id.gsm_message_text_view)?.text?.toString()?.ifEmpty { null } })
        }
    }
}
