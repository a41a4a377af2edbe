package com.pelvinex.loginUi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The sign-in screen's follow-ups from the program's start, through the login's own use cases,
 * repositories and services, against the stand-in server: a user with two factors signs in with the code that the
 * stand-in sent to the contact the user chose; a user with pending terms accepts them before the dashboard (declining
 * them signs the user out); a forgotten username goes to the user's e-mail address; a forgotten
 * password is reset with the code that the stand-in sent, and the user signs in with the new one. A wrong code or an
 * unknown address shows the app's error.
 */
@RunWith(RobolectricTestRunner::class)
class SignInFollowUpsFromLauncherTest {

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    @Test
    fun job15_userWithTwoFactorsSignsInWithTheCodeSentToTheChosenContact() {
        online()
        SignedDevice.server().start().use { server ->
            val (host, login) = signInScreen()
            signInAs(login, "sam.lee", "Harbor#2024")
            shows(login, R.string.mep_signin_mep_verify_identity_title)
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            // the app asks before it has the code sent to the phone number
            clickIn(awaited { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!.window!!.decorView, login.getString(R.string.mep_signin_mep_verify_identity_dialog_positive))
            shows(login, R.string.mep_signin_mep_otp_enter_code_screen_title)
            val code = server.pendingCode("u-1002")!!
            assertEquals("+15550109876: LOGIN code $code", server.outbox().last())

            enter(login, if (code == "000000") "111111" else "000000")
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            assertNotNull(awaited { statusMessages(login).firstOrNull { it.first() == login.getString(R.string.vpds_gsm_ui_error) } })

            enter(login, code)
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            assertEquals(listOf("pan-1002-a"), dashboardCards(started(host)!!))
        }
    }

    @Test
    fun job16_pendingTermsDeclinedSignTheUserOutAndAcceptedAreRecordedBeforeTheDashboard() {
        online()
        SignedDevice.server().start().use { server ->
            // back, and the app's Continue: signed out on the sign-in screen, the terms still pending
            val (host, login) = signInScreen()
            signInAs(login, "drew.palmer", "Willow#2024")
            shows(login, R.string.mep_signin_mep_tc_title_terms_conditions)
            (login as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            clickIn(awaited { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!.window!!.decorView, login.getString(R.string.mep_signin_mep_common_bt_continue))
            assertNotNull(awaited { FromLauncher.shown(login, login.getString(R.string.mep_signin_mep_si_info_signout)).firstOrNull() })
            assertEquals(emptyList<String>(), server.acceptedTerms("u-1006"))

            // signed in again on the same screen, the box ticked and Continue: the stand-in records them, the dashboard opens
            signInAs(login, "drew.palmer", "Willow#2024")
            shows(login, R.string.mep_signin_mep_tc_title_terms_conditions)
            nodes(login).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!()
            shadowOf(Looper.getMainLooper()).idle()
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            assertEquals(listOf("pan-1006-a"), dashboardCards(started(host)!!))
            assertEquals(listOf("tc-2024-01"), server.acceptedTerms("u-1006"))
        }
    }

    @Test
    fun job20_forgottenUsernameGoesToTheUsersEmailAddress() {
        online()
        SignedDevice.server().start().use { server ->
            val (_, login) = signInScreen()
            openFromSignIn(login, R.string.mep_signin_mep_forgot_username_title)
            enter(login, "nobody@example.test")
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            assertNotNull(awaited { statusMessages(login).firstOrNull { it.first() == login.getString(R.string.vpds_gsm_ui_error) } })

            enter(login, "casey.kim@example.test")
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            assertNotNull(awaited { statusMessages(login).firstOrNull { it.last() == login.getString(R.string.mep_signin_mep_forgot_username_success_msg) } })
            assertEquals(listOf("casey.kim@example.test: your username is casey.kim"), server.outbox())
            shows(login, R.string.mep_signin_mep_si_bt_signin) // back on the sign-in screen
        }
    }

    @Test
    fun job21_forgottenPasswordIsResetWithTheCodeAndTheUserSignsInWithTheNewOne() {
        online()
        SignedDevice.server().start().use { server ->
            val (host, login) = signInScreen()
            openFromSignIn(login, R.string.mep_signin_mep_forgot_pass_title)
            enter(login, "casey.kim")
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            shows(login, R.string.mep_signin_mep_otp_enter_code_screen_title)
            val code = server.pendingCode("u-1004")!!
            assertEquals("casey.kim@example.test: IDPROOF code $code", server.outbox().last())

            enter(login, code)
            click(login, login.getString(R.string.mep_signin_mep_common_bt_continue))
            shows(login, R.string.mep_signin_mep_change_pass_reset_title)
            enter(login, "Clover#2025")
            click(login, login.getString(R.string.mep_signin_mep_change_pass_reset_btn))
            assertNotNull(awaited { statusMessages(login).firstOrNull { it.last() == login.getString(R.string.mep_signin_mep_forgot_pass_reset_success_gsm) } })

            signInAs(login, "casey.kim", "Clover#2025")
            assertEquals(listOf("pan-1004-a"), dashboardCards(started(host)!!))
        }
    }

    /** Signs in as a user does who taps the username field first (which clears a remembered, masked username). */
    private fun signInAs(login: Activity, username: String, password: String) {
        awaited { fields(login).takeIf { it.size >= 2 } }!!.first().config[SemanticsActions.RequestFocus].action!!()
        shadowOf(Looper.getMainLooper()).idle()
        FromLauncher.signIn(login, username, password)
    }

    /** The sign-in screen's "Forgot username or password?" and then the named follow-up. */
    private fun openFromSignIn(login: Activity, item: Int) {
        awaited { fields(login).takeIf { it.size >= 2 } }!!
        click(login, login.getString(R.string.mep_signin_mep_si_forgot))
        click(login, login.getString(item))
        awaited { fields(login).singleOrNull() }!!
    }

    private fun fields(activity: Activity) = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    private fun enter(activity: Activity, text: String) {
        fields(activity).first().config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shows(activity: Activity, text: Int) = assertNotNull(awaited {
        nodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == activity.getString(text) } }
    })

    private fun clickIn(root: View, label: String) {
        fun labelled(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        nodes(root).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && (labelled(n) || n.children.any(::labelled)) }
            .config[SemanticsActions.OnClick].action!!()
    }

    /** The status messages that the screen shows (the app's global status messages), each as its title and text. */
    private fun statusMessages(activity: Activity): List<List<String>> {
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
            else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        fun messages(v: View): List<List<String>> = if (v is GlobalStatusMessageView) listOf(texts(v).filter { it.isNotEmpty() })
            else if (v is ViewGroup) (0 until v.childCount).flatMap { messages(v.getChildAt(it)) } else emptyList()
        return messages(activity.window.decorView)
    }

    /** The cards of the dashboard that the sign-in opens, as the sign-in leaves them in the session's card store. */
    private fun dashboardCards(next: android.content.Intent): List<String> {
        assertEquals(MainMenuActivity::class.java.name, next.component!!.className)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return menu.supportFragmentManager.fragments.filterIsInstance<MainMenuFragment>().map { it.manager.defaultCardId }
    }
}
