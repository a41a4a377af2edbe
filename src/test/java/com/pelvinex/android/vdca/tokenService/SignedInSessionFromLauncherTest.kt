package com.pelvinex.android.vdca.tokenService

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.loginUi.MepLoginActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * From the launcher, on Robolectric's clock (which the session timer and the token service read): casey.kim's
 * sign-in starts the token service, which renews the user's token at the stand-in once it is due (its five-minute
 * lifetime), warns before the eight-minute idle timeout ("stay signed in" keeps the dashboard and the session, and a
 * later warning comes again) and ends the idle session: the app starts over at the sign-in, the old token revoked and
 * forgotten. A tap on the dashboard keeps the session going; Sign Out stops the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.pelvinex.android.vdca.app.cache.SessionTimer", "com.pelvinex.android.vdca.tokenService"])
class SignedInSessionFromLauncherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val session get() = AppState.getInstance().sessionStore

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetTheSession()
    }

    @Test
    fun theTokenServiceRenewsTheTokenWarnsKeepsAndEndsTheSession() {
        FromLauncher.online()
        SignedDevice.server().start().use { server ->
            // the launcher's way to the dashboard; the splash, finished once it has routed, is destroyed as Android does
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            val host = Robolectric.buildActivity(NewLoginActivity::class.java, started(splash.get())!!).setup().get()
            splash.pause().stop().destroy()
            var menu = dashboard(host, Robolectric.buildActivity(MepLoginActivity::class.java, started(host)!!).setup().get())
            val service = run(startedService())
            assertTrue(session.isActive)
            val signedIn = token()
            assertEquals("u-1004", server.userOfToken(signedIn))

            later(Duration.ofMinutes(2))
            tap(menu) // keeps the session going: no warning six minutes after the sign-in
            later(Duration.ofSeconds(300))
            assertNull(warning())
            later(Duration.ofSeconds(20)) // 7:20: the token has been due since 5:00, and the session's cycle has checked it
            val renewed = awaited { token().takeIf { it != signedIn } }!!
            assertNull(server.userOfToken(signedIn))
            assertEquals("u-1004", server.userOfToken(renewed))

            later(Duration.ofSeconds(50)) // no interaction since 2:00: the warning at 8:00, before the timeout at 10:00
            warning()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // stay signed in
            service.withIntent(startedService()).startCommand(0, 2)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(menu.isFinishing || warning() != null)
            assertTrue(session.isActive)
            later(Duration.ofSeconds(355))
            assertNull(warning())
            later(Duration.ofSeconds(10)) // six minutes after staying, the warning again
            assertTrue(warning() != null && !menu.isFinishing)

            later(Duration.ofSeconds(125)) // no interaction past the timeout: the session ends, the app starts over
            val restart = awaited { shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className == SplashActivity::class.java.name } }!!
            assertFalse(session.isActive)
            assertEquals(null to "", CryptoClientRegistry.getClient().settings?.value to session.request?.token.orEmpty())
            assertTrue(awaited { (server.userOfToken(renewed) == null).takeIf { it } } == true) // revoked at the stand-in
            val (again, login) = FromLauncher.signInScreen(restart)

            // signed in again: Sign Out stops the service
            menu = dashboard(again, login)
            run(startedService())
            FromLauncher.fromDrawer(menu, R.string.nav_signout)
            assertEquals(TokenLifecycleService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
            assertFalse(session.isActive)
        }
    }

    private fun dashboard(host: Activity, login: Activity): Activity {
        FromLauncher.signIn(login, "casey.kim", "Meadow#2024")
        return FromLauncher.open(awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }!!)
    }

    /** The token service that the app started last. */
    private fun startedService(): Intent = generateSequence { shadowOf(app).nextStartedService }
        .first { it.component!!.className == TokenLifecycleService::class.java.name }

    /** The service, run as Android runs a started service. */
    private fun run(intent: Intent): ServiceController<TokenLifecycleService> =
        Robolectric.buildService(TokenLifecycleService::class.java, intent).create().startCommand(0, 1)

    private fun token(): String = CryptoClientRegistry.getClient().settings!!.value

    private fun later(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    private fun warning(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
        it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.mep_signin_mep_error_you_signed_out_for_protection)
    }

    /** A tap on the toolbar's title, which is no control. */
    private fun tap(screen: Activity) {
        val toolbar = screen.findViewById<View>(R.id.toolbar)!!
        val at = IntArray(2).also(toolbar::getLocationInWindow)
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, it, at[0] + toolbar.width / 2f, at[1] + toolbar.height / 2f, 0))
        }
    }
}
