package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Manage recurring payments from the launcher: alex.morgan's dashboard shows the Manage Payments tile for the
 * card that merchants keep on file, and its tap starts the subscription SDK's session for the page's card: the in-app
 * core authorizes the device at the stand-in, the card's payload opens the SDK's loading screen, which checks it there
 * and opens the manage-payment screen. Its recurring payments list the card's merchants from the stand-in, a
 * merchant's payment card names the merchant and opens the payment, and its Pause and then its Resume button are kept at
 * the stand-in, each ending on its status page.
 */
@RunWith(RobolectricTestRunner::class)
class RecurringPaymentsTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun theManagePaymentsTileShowsTheCardsMerchantsAndAPauseAndResumeAreKept() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard("alex.morgan", "Sunrise#2024")!!
            FromLauncher.awaitInAppCoreStart()
            FromLauncher.tapTile(menu, "pan-1001-a", R.string.manage_payments)

            // the tile's session opens the SDK's loading screen with the card's payload, which opens the manage-payment
            // screen (the in-app core's device check of a session that an earlier test started may hold it up to its timeout)
            val spinner = open(awaited(90_000) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!)
            val screen = open(started(spinner, 20_000)!!)
            assertEquals(ManagePaymentActivity::class.java.name, screen.javaClass.name)
            assertTrue(spinner.isFinishing)

            // its recurring payments list the merchants that keep the card on file
            fun tap(label: String) = awaited(20_000) { runCatching { click(screen, label) }.getOrNull() }!!
            fun shows(text: String) = awaited(20_000) { texts(screen).takeIf { text in it } }!!
            fun tapThePaymentsCard() {
                tap("StreamBox Video")
                awaited(20_000) { texts(screen).takeIf { "FitLife Gym" !in it } }!! // the merchant's payment is shown
                assertEquals("StreamBox Video", awaited(20_000) { texts(screen).lastOrNull { "StreamBox" in it } }) // its card names the merchant
                tapTheNodeThatShows(screen, "StreamBox Video")
            }
            tap(screen.getString(R.string.vcf_recurring_payment_title))
            awaited(20_000) { listOf("StreamBox Video", "FitLife Gym").takeIf { names -> names.all { texts(screen).contains(it) } } }!!

            // a merchant's payment card opens the payment, whose Pause and then Resume buttons are kept at the stand-in
            tapThePaymentsCard()
            tap(screen.getString(R.string.vcf_pause_recurring_payments_text))
            tap(screen.getString(R.string.vcf_pause_payment_btn_text))
            assertEquals(listOf("m-3001"), awaited(20_000) { server.stoppedPayments("pan-1001-a").ifEmpty { null } })
            shows(screen.getString(R.string.vcf_payments_paused))
            statusPageOpenedOnce(screen)

            // back on the recurring payments, the paused payments' row shows; the payment's card leads to Resume
            repeat(6) { if ("FitLife Gym" !in texts(screen)) { screen.onBackPressed(); awaited(500) { null as String? } } }
            shows(screen.getString(R.string.vcf_paused_payments_title))
            tapThePaymentsCard()
            tap(screen.getString(R.string.vcf_resume_recurring_payments_text))
            tap(screen.getString(R.string.vcf_resume_payment_btn_text))
            assertEquals(true, awaited(20_000) { server.stoppedPayments("pan-1001-a").isEmpty().takeIf { it } })
            shows(screen.getString(R.string.vcf_payments_resumed))
            statusPageOpenedOnce(screen)
        }
    }

    // the status page that a pause or a resume ends on lies on the screen's back stack once
    private fun statusPageOpenedOnce(screen: android.app.Activity) {
        val routes = (screen as ManagePaymentActivity).navController.currentBackStack.value.mapNotNull { it.destination.route }
        assertEquals(1, routes.count { it == routes.last() })
    }

    /** Taps the clickable node that shows the text somewhere in its content. */
    private fun tapTheNodeThatShows(screen: android.app.Activity, text: String) {
        fun SemanticsNode.shows(): Boolean = config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } || children.any { it.shows() }
        awaited(20_000) { nodes(screen).lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.shows() } }!!
            .config[SemanticsActions.OnClick].action!!()
    }

    private fun texts(screen: android.app.Activity) = nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
}
