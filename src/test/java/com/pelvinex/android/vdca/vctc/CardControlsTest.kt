package com.pelvinex.android.vdca.vctc

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Card controls and lock/unlock from the launcher: the Card Controls tile of casey.kim's card page
 * opens the card's controls screen (TransactionControlActivity), which shows the card's global control from the
 * stand-in; its spending limit is saved there when turned on with an amount (an empty amount is refused by the form)
 * and when turned off. The lock asks first: No keeps the card open, Yes has the stand-in decline all of the card's
 * transactions, and unlocking there lets them through again.
 */
@RunWith(RobolectricTestRunner::class)
class CardControlsTest {
    private val card = "pan-1004-a"

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun theSpendingLimitIsShownSavedAtTheServerAndTurnedOff() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            var screen = controls(menu)
            assertTrue(screen.findViewById<View>(R.id.rlSuspendCard)!!.isShown)
            val limit = screen.findViewById<CheckBox>(R.id.cbTransactionThreshold)!!
            assertTrue(limit.isShown && !limit.isChecked)

            limit.performClick()
            save(screen, "") // the form refuses an empty amount and sends nothing
            assertEquals(screen.getString(R.string.ctc_threshold_amount_error_message),
                screen.findViewById<EditText>(R.id.etTransactionThreshold)!!.error?.toString())
            assertFalse(screen.isFinishing)
            assertNull(global(server).get("declineThreshold"))

            save(screen, "250")
            assertTrue(awaited { screen.isFinishing.takeIf { it } } == true)
            assertEquals("250", global(server).get("declineThreshold").asString)
            assertTrue(global(server).get("isControlEnabled").asBoolean)

            screen = controls(menu)
            screen.findViewById<CheckBox>(R.id.cbTransactionThreshold)!!.also { assertTrue(it.isChecked) }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            screen.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            assertTrue(awaited { screen.isFinishing.takeIf { it } } == true)
            assertFalse(global(server).get("isControlEnabled").asBoolean)
            assertNull(global(server).get("declineThreshold"))
        }
    }

    @Test
    fun lockingAsksFirstThenLocksTheCardAtTheServerAndUnlockingResumesIt() {
        online()
        SignedDevice.server().start().use { server ->
            val menu = dashboard()!!
            var screen = controls(menu)
            var lock = screen.findViewById<SwitchCompat>(R.id.swVctcSuspendCard)!!
            assertTrue(lock.isShown && !lock.isChecked)

            answer(lock, DialogInterface.BUTTON_NEGATIVE)
            assertFalse(lock.isChecked)
            assertFalse(global(server).get("shouldDeclineAll").asBoolean)

            answer(lock, DialogInterface.BUTTON_POSITIVE)
            assertTrue(awaited { screen.isFinishing.takeIf { it } } == true)
            assertTrue(global(server).get("shouldDeclineAll").asBoolean)

            screen = controls(menu)
            lock = screen.findViewById<SwitchCompat>(R.id.swVctcSuspendCard)!!.also { assertTrue(it.isChecked) }
            lock.performClick()
            assertEquals(screen.getString(R.string.ctc_card_reactivation_success), message(screen, R.string.ctc_card_reactivation_success))
            assertFalse(global(server).get("shouldDeclineAll").asBoolean)
        }
    }

    // the card controls screen from the card page's tile, once it shows the controls that it loaded
    private fun controls(menu: Activity): Activity {
        val screen = fromTile(menu, card, R.string.ctc_card_controls_title)
        awaited { screen.findViewById<View>(R.id.llCardControls)?.takeIf { it.isShown } }!!
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun global(server: stubserver.StubServer) = server.controls(card)!!.getAsJsonArray("globalControls")[0].asJsonObject

    private fun save(screen: Activity, amount: String) {
        screen.findViewById<EditText>(R.id.etTransactionThreshold)!!.setText(amount)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the lock's switch, then the answer on the dialog that asks "Lock this card?"
    private fun answer(lock: SwitchCompat, button: Int) {
        lock.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(1, ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, lock.context.getString(R.string.mpi_suspend_title),
            View.FIND_VIEWS_WITH_TEXT) }.count { it.isShown })
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the app's message once it shows it (a newer message shows in front of the older ones)
    private fun message(screen: Activity, text: Int) = awaited {
        shown(screen, screen.getString(text))
            .filterIsInstance<TextView>().firstOrNull { it.id == R.id.gsm_message_text_view }?.text?.toString()
    }
}
