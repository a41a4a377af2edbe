package com.pelvinex.android.vdca.app.cardlessatm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Cardless-ATM withdrawal code from the launcher: casey.kim's card page's Cardless ATM tile opens the screen
 * for the card, which shows the card's code from the stand-in while it counts down its 30 minutes; Cancel Code deletes
 * it at the stand-in and shows the first-time step, whose Get Code shows a new code, and once that step is seen back
 * leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class CardlessAtmCodeTest {
    private val card = "pan-1004-a"

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun showsTheCardsCodeWhileItLastsCancelDeletesItAndGetCodeShowsANewOne() {
        online()
        SignedDevice.server().start().use { server ->
            val screen = fromTile(dashboard()!!, card, R.string.cardless_atm_title)
            val first = awaited { code(screen) }!!
            assertTrue(first.matches(Regex("\\d{6}")))
            assertEquals(server.atmCode(card), first)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) // a minute on, no expired-code dialog covers it
            assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && ArrayList<View>().also { shown ->
                it.window!!.decorView.findViewsWithText(shown, screen.getString(R.string.technical_error_message), View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() })

            screen.findViewById<View>(R.id.tvCancelCode)!!.also { assertTrue(it.isShown) }.performClick()
            val getCode = awaited { screen.findViewById<View>(R.id.cardless_atm_first_time_get_code_button)?.takeIf { it.isShown } }!!
            assertNull(server.atmCode(card))
            getCode.performClick()
            val second = awaited { code(screen)?.takeIf { it == server.atmCode(card) } }
            assertNotEquals(first, second)

            screen.onBackPressed()
            assertTrue(screen.isFinishing)
        }
    }

    // the six digits that the code page shows, once it shows them
    private fun code(screen: Activity): String? =
        listOf(R.id.tvDigit1, R.id.tvDigit2, R.id.tvDigit3, R.id.tvDigit4, R.id.tvDigit5, R.id.tvDigit6)
            .map { screen.findViewById<TextView>(it)?.text ?: return null }.joinToString("").takeIf { it.length == 6 }
}
