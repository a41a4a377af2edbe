package com.pelvinex.android.vdca.app.viva

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.ManageTransactionsActivity
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAInitializationListener
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAShowFraudDetailsListener
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAShowFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VFAShowFraudDetailsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VisaFraudAlertsUIInterface
import com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI.VisaFraudAlertsUIInterfaceFactory
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the launcher: with casey.kim signed in, the dashboard shows the fraud alert of a seeded purchase
 * through the fraud-alerts UI interface, whose initialize starts the in-app core's session; the alert's case comes from the stand-in and opens the fraud alert's screens
 * (ManageTransactionsActivity, as the LauncherFactory's launcher starts it) at the purchase, with its order insights
 * (the receipt) from the stand-in. The user's answer goes on to the review, whose submit sends it to the stand-in
 * through the interface (the flow's gateway), and the screen ends.
 */
@RunWith(RobolectricTestRunner::class)
class ManageTransactionsLauncherTest {

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    // the signed-in session, the remembered user and the cards outlive the test, as in one process
    @After
    fun forgetTheUser() {
        FromLauncher.forgetRememberedUser()
        AppState.getInstance().setEnabled(false)
        AppState.getInstance().cache.clearAll()
    }

    @Test
    fun thisWasMeIsReportedAndTheReviewEnds() {
        online()
        SignedDevice.server().start().use { server ->
            val screen = alert("fraud-alert-FC-1001")
            // the purchase with its receipt: its items and its number
            assertNotNull(awaited { texts(screen).takeIf { it.containsAll(listOf("Harbor Cafe", "Oat latte", "Blueberry scone", "HC-0428-117")) } })

            click(screen, "Yes")
            assertTrue("Recognized" in awaited { texts(screen).takeIf { "Submit" in it } }!!)
            click(screen, "Submit")
            assertEquals(true, awaited { screen.isFinishing.takeIf { it } })
            assertEquals("RECOGNIZED", server.fraudCase("FC-1001"))
        }
    }

    @Test
    fun thisWasNotMeIsReportedWithWhereTheCardIs() {
        online()
        SignedDevice.server().start().use { server ->
            val screen = alert("fraud-alert-FC-1002")
            assertNotNull(awaited { texts(screen).takeIf { "Nightowl Electronics" in it } })

            click(screen, "No")
            assertNotNull(awaited { texts(screen).takeIf { "Where is your card?" in it } })
            click(screen, "My card was stolen")
            shadowOf(Looper.getMainLooper()).idle()
            click(screen, "Continue")
            assertTrue("Not recognized" in awaited { texts(screen).takeIf { "Submit" in it } }!!)
            click(screen, "Submit")
            assertEquals(true, awaited { screen.isFinishing.takeIf { it } })
            assertEquals("FRAUD STOLEN t-7002", server.fraudCase("FC-1002"))
        }
    }

    /** casey.kim signs in from the launcher; the dashboard shows the fraud alert of [payload]: its screen. */
    private fun alert(payload: String): Activity {
        val (host, login) = signInScreen()
        signIn(login, "casey.kim", "Meadow#2024")
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, started(host)!!).setup().get()
        FromLauncher.awaitInAppCoreStart()
        val failures = mutableListOf<VFAError>()
        val fraudAlerts = VisaFraudAlertsUIInterfaceFactory.createVisaFraudAlertsUIInterface()
        var started: VFAInitResponse? = null // the SDK's initialize starts the in-app core's session
        fraudAlerts.initialize(object : VFAInitializationListener {
            override fun initializationFailure(visaFraudAlertsUi: VisaFraudAlertsUIInterface, error: VFAError) { failures += error }
            override fun initializationSuccess(visaFraudAlertsUi: VisaFraudAlertsUIInterface, vfaInitResponse: VFAInitResponse) { started = vfaInitResponse }
        })
        awaited(90_000) { failures.firstOrNull()?.let { error(it) }; started }!!
        fraudAlerts.showFraudDetails(menu,
            VFAShowFraudDetailsRequest(payload, "en_US"), object : VFAShowFraudDetailsListener {
                override fun showFraudDetailsFailure(visaFraudAlertsUi: VisaFraudAlertsUIInterface, error: VFAError) { failures += error }
                override fun showFraudDetailsSuccess(visaFraudAlertsUi: VisaFraudAlertsUIInterface, vfaShowFraudDetailsResponse: VFAShowFraudDetailsResponse) {}
            })
        val intent = awaited { failures.firstOrNull()?.let { error(it) }; shadowOf(menu).nextStartedActivity }!!
        assertEquals(ManageTransactionsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ManageTransactionsActivity::class.java, intent).setup().get()
    }

    private fun texts(screen: Activity): List<String> =
        nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
}
