package com.pelvinex.android.vmcp.mainmenu.views

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.profile.view.ChangePasswordActivity
import com.pelvinex.android.vmcp.activities.UserProfileActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Change Password, reached from the launcher (casey.kim -> the drawer's Settings -> User Profile): the stand-in refuses
 * a wrong current password and the screen stays; the right one changes the password there, the app signs the user in
 * again with the answer's code (through the in-app core that the app's start set going), the screen closes with its
 * result and the profile shows the success; the user then signs in with the new password alone.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFromLauncherTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun changedPasswordSignsInAndTheOldOneIsRefused() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard("Meadow#2024")!!
            val settings = fromDrawer(menu, R.string.nav_settings)
            val profile = tap(settings, R.id.tvUserProfile) as UserProfileActivity
            val intent = awaited { profile.findViewById<View>(R.id.tvChangePassword)?.takeIf { it.isShown } }!!
                .let { it.performClick(); shadowOf(profile).nextStartedActivityForResult }
            val change = open(intent.intent)
            assertTrue(change is ChangePasswordActivity)

            // the stand-in refuses a wrong current password (400; the current one below still holds) and the screen stays
            submit(change, "Pasture#2020", "Orchard#2027")
            assertNull(awaited(3_000) { change.isFinishing.takeIf { it } })

            submit(change, "Meadow#2024", "Orchard#2027")
            assertTrue(awaited { change.isFinishing.takeIf { it } } == true)
            assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
            shadowOf(profile).receiveResult(intent.intent, Activity.RESULT_OK, null)
            assertEquals(profile.getString(R.string.mup_password_change_success), awaited { snackbar(profile) })

            // signed in afresh from the launcher: the old password is refused, the new one reaches the dashboard
            freshProcess()
            assertNull(dashboard("Meadow#2024"))
            freshProcess()
            assertTrue(dashboard("Orchard#2027") != null)
        }
    }

    // the launcher's way through the sign-in to the dashboard, or null when the sign-in does not get there
    private fun dashboard(password: String): Activity? {
        val (host, login) = signInScreen()
        signIn(login, "casey.kim", password)
        return awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }
            ?.let { open(it) }
    }

    private fun submit(change: Activity, current: String, new: String) {
        change.findViewById<EditText>(R.id.etCurrentPassword)!!.setText(current)
        change.findViewById<EditText>(R.id.etNewPassword)!!.setText(new)
        shadowOf(Looper.getMainLooper()).idle()
        change.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
    }

    private fun snackbar(screen: Activity): String? = views(screen.window.decorView)
        .firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.let { (it as TextView).text.toString() }

    private fun fromDrawer(menu: Activity, label: Int): Activity {
        val drawer = menu.findViewById<ViewGroup>(R.id.llNavMenuItems)!!
        (0 until drawer.childCount).map { drawer.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvItemLabel)?.text == menu.getString(label) }.performClick()
        return open(started(menu)!!)
    }

    private fun tap(screen: Activity, id: Int): Activity {
        screen.findViewById<View>(id)!!.performClick()
        return open(started(screen)!!)
    }

    // starts the screen with the intent that its caller made, as Android would
    private fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
