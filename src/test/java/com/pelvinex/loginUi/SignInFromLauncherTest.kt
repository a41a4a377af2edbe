package com.pelvinex.loginUi

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.cardActivationUi.view.actvity.MepCardActivationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the program's start: the launcher routes a fresh install to the sign-in screen (NewLoginActivity hands
 * its dependencies to the Compose login), a seeded user of the stand-in server signs in there and the dashboard opens
 * with that user's cards, whose drawer opens card activation; a wrong password keeps the user on the sign-in screen
 * with the app's error.
 */
@RunWith(RobolectricTestRunner::class)
class SignInFromLauncherTest {

    @Test
    fun seededUserSignsInAndTheDashboardShowsTheirCards() {
        online()
        SignedDevice.server().start().use {
            val (host, login) = signInScreen()
            signIn(login, "alex.morgan", "Sunrise#2024")
            val next = started(host)!!
            assertEquals(MainMenuActivity::class.java.name, next.component!!.className)
            val menu = Robolectric.buildActivity(MainMenuActivity::class.java, next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(listOf("pan-1001-a", "pan-1001-b"),
                menu.supportFragmentManager.fragments.filterIsInstance<MainMenuFragment>().map { it.manager.defaultCardId })
            // the drawer's Activate Card opens card activation (the dashboard's stored flag no longer stands under the
            // empty name that the device credentials are read under)
            val drawer = menu.findViewById<ViewGroup>(R.id.llNavMenuItems)!!
            (0 until drawer.childCount).map { drawer.getChildAt(it) }.single {
                it.findViewById<TextView>(R.id.tvItemLabel)!!.text == menu.getString(R.string.nav_activate_card) }.performClick()
            assertEquals(MepCardActivationActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun wrongPasswordKeepsTheUserOnTheSignInScreenWithTheAppsError() {
        online()
        SignedDevice.server().start().use {
            val (host, login) = signInScreen()
            signIn(login, "alex.morgan", "Sunset#2024")
            assertNull(started(host, 3_000))
            // the sign-in screen asks whether the user has trouble signing in, offering the forgotten username or password
            val dialog = awaited { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
            assertTrue(dialog.isShowing)
            assertTrue(nodes(dialog.window!!.decorView).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty()
                .any { it.text == login.getString(R.string.mep_signin_mep_login_dialog_having_trouble_in_sigining_in) } })
        }
    }

    // a fresh install: the user that an earlier test signed in is remembered, as in one process, and the sign-in
    // screen would sign the remembered user in
    @org.junit.Before
    fun freshProcess() { FromLauncher.freshProcess(); FromLauncher.forgetRememberedUser() }
}
