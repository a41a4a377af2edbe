package com.pelvinex.android.vdca.app.cardlessatm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Cardless-ATM withdrawal code (job 47) from the launcher: casey.kim's card page's Cardless ATM tile opens the screen
 * for the card, which shows the card's code from the stand-in and
 * a new one on request; back from the code goes through the first-time step, whose Get Code shows the card's new
 * code, and once that step is seen back leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class CardlessAtmCodeTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun showsTheCardsCodeANewOneOnRequestAndTheFirstTimeStep() {
        online()
        SignedDevice.server().start().use { server ->
            val screen = fromTile(dashboard()!!, "pan-1004-a", R.string.cardless_atm_title)
            val first = awaited { code(screen) }!!
            assertTrue(first.matches(Regex("\\d{6}")))
            assertEquals(server.atmCode("pan-1004-a"), first)

            // the expiry's date pattern is hidden, so the code's count-down ends at once: its dialog asks for a new code
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val second = awaited { code(screen)?.takeIf { it != first } }
            assertEquals(server.atmCode("pan-1004-a"), second)

            screen.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            screen.findViewById<View>(R.id.cardless_atm_first_time_get_code_button)!!.performClick()
            val third = awaited { code(screen)?.takeIf { it == server.atmCode("pan-1004-a") } }
            assertNotEquals(second, third)

            screen.onBackPressed()
            assertTrue(screen.isFinishing)
        }
    }

    // the six digits that the code page shows, once it shows them
    private fun code(screen: Activity): String? =
        listOf(R.id.tvDigit1, R.id.tvDigit2, R.id.tvDigit3, R.id.tvDigit4, R.id.tvDigit5, R.id.tvDigit6)
            .map { screen.findViewById<TextView>(it)?.text ?: return null }.joinToString("").takeIf { it.length == 6 }
}
