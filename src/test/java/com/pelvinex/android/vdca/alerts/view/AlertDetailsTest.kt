package com.pelvinex.android.vdca.alerts.view

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.alertevents.AlertState
import com.pelvinex.android.vmcp.activities.SetupQuickAlertsActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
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
import org.robolectric.shadows.ShadowDialog

/**
 * Card alerts from the program's start: casey.kim signs in from the launcher and her card page's Alerts tile
 * starts the dashboard's alerts feature. Her card's row opens the card's alerts, listed
 * from the stand-in; an alert's details (after the alert terms) refuse an empty threshold and send nothing, turn the
 * alert on with a threshold at the stand-in (the list shows it on when opened again) and off again. Quick alerts,
 * started as the dashboard starts them after a card is added, show the card's alerts and save the chosen way to send
 * them at the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AlertDetailsTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun anAlertIsTurnedOnAndOffAtTheServerAndAnEmptyThresholdIsRefused() {
        online()
        SignedDevice.server().start().use {
            val cards = alertsFeature(dashboard()!!)
            var list = alerts(cards)
            assertEquals("Off", state(list))
            val detail = details(list, terms = true)
            val threshold = detail.findViewById<TextView>(R.id.etThresholdAmount)!!

            detail.findViewById<CheckBox>(R.id.cbAlertRowItem)!!.performClick() // casey.kim's e-mail address
            threshold.text = ""
            detail.findViewById<View>(R.id.saveBtn)!!.performClick()
            assertEquals(detail.getString(R.string.ctc_threshold_amount_error_message), threshold.error.toString())
            assertFalse(detail.isFinishing)
            assertEquals("Off", state(alerts(cards)))

            threshold.text = "100"
            detail.findViewById<View>(R.id.saveBtn)!!.performClick()
            assertTrue(awaited { detail.isFinishing.takeIf { it } }!!)
            list = alerts(cards)
            assertEquals("On", state(list))

            val again = details(list)
            assertEquals("100", again.findViewById<TextView>(R.id.etThresholdAmount)!!.text.toString())
            again.findViewById<CheckBox>(R.id.cbAlertRowItem)!!.apply { assertTrue(isChecked) }.performClick()
            again.findViewById<View>(R.id.saveBtn)!!.performClick()
            assertTrue(awaited { again.isFinishing.takeIf { it } }!!)
            assertEquals("Off", state(alerts(cards)))
        }
    }

    @Test
    fun theDetailsShowTheirLoaderWhileTheAlertsLoadAgain() {
        online()
        SignedDevice.server().start().use {
            val list = alerts(alertsFeature(dashboard()!!))
            views(list.window.decorView).filterIsInstance<TextView>().first { it.text == ALERT }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val controller = Robolectric.buildActivity(AlertsDetailActivity::class.java, started(list)!!).setup()
            val detail = controller.get()
            awaited { detail.findViewById<View>(R.id.cbAlertRowItem) }

            // back on the screen, the card's alerts load again: the loader shows in place of the details
            val fragment = detail.supportFragmentManager.fragments.filterIsInstance<AlertDetailsFragment>().single()
            val loaderShown = mutableListOf<Boolean>()
            fragment.viewModel.getMediatorData().observeForever { state ->
                if (state is AlertState.Loading && state.loading) loaderShown += detail.findViewById<View>(R.id.pbLoader)!!.isShown
            }
            controller.pause().resume()
            assertEquals(listOf(true), loaderShown)
            assertTrue(awaited { detail.findViewById<View>(R.id.saveBtn)!!.isShown.takeIf { it } }!!)
        }
    }

    @Test
    fun cancellingTheAlertTermsKeepsTheListAndTheTermsAreAskedAgain() {
        online()
        SignedDevice.server().start().use {
            val list = alerts(alertsFeature(dashboard()!!))
            views(list.window.decorView).filterIsInstance<TextView>().first { it.text == ALERT }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(list.isFinishing)
            assertEquals(View.VISIBLE, list.findViewById<View>(R.id.llAlertsTerms)!!.visibility)
            // agreeing after all still opens the details
            details(list, terms = true)
        }
    }

    @Test
    fun quickAlertsAfterAddingACardSaveTheChosenWayToSendThem() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            val quick = open(SetupQuickAlertsActivity.createIntent(menu, "pan-1004-a"))
            // the card's alerts: purchases over the threshold, cross-border purchases, purchases without the card
            val offered = listOf(R.id.llGeneralPurchase, R.id.llQuickAlertCrossBorder, R.id.llQuickAlertCardNotPresent)
            assertTrue(awaited { offered.all { quick.findViewById<View>(it)!!.isShown }.takeIf { it } }!!)
            assertEquals("$25", quick.findViewById<TextView>(R.id.etTransactionLimit)!!.text.toString())
            quick.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            // the ways to send them: casey.kim's e-mail address
            assertEquals("casey.kim@example.test", quick.findViewById<TextView>(R.id.tvEmailAlertContact)!!.text.toString())
            quick.findViewById<CheckBox>(R.id.cbEmailAlert)!!.performClick()
            quick.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            assertTrue(awaited { quick.isFinishing.takeIf { it } }!!)
            assertEquals(Activity.RESULT_OK, shadowOf(quick).resultCode)
            assertEquals("On", state(alerts(alertsFeature(menu))))
        }
    }

    // the dashboard's alerts feature, from the card page's tile: the user's cards
    private fun alertsFeature(menu: Activity): Activity = fromTile(menu, "pan-1004-a", R.string.alerts_title_text)

    // the card's alerts, as its row (casey.kim's one card) opens them
    private fun alerts(cards: Activity): Activity {
        cards.findViewById<RecyclerView>(R.id.rvManageAlertsCardsList)!!.getChildAt(0).performClick()
        return open(started(cards)!!)
    }

    // the alert's details, as its row opens them (the alert terms, agreed to, come before the first alert is set up)
    private fun details(list: Activity, terms: Boolean = false): Activity {
        views(list.window.decorView).filterIsInstance<TextView>().first { it.text == ALERT }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        if (terms) (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // its contacts' rows and threshold come once the card's alerts have come from the stand-in
        return open(started(list)!!).also { awaited { it.findViewById<View>(R.id.cbAlertRowItem) } }
    }

    // the state (On, Off) that the list shows for the alert, once the list has loaded
    private fun state(list: Activity): String? = awaited {
        views(list.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text == ALERT }
            ?.let { (it.parent as View).findViewById<TextView>(R.id.tvTransactionAlertsStatus)!!.text.toString() }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private companion object {
        const val ALERT = "transaction threshold"
    }
}
