package com.pelvinex.android.vmcp.mainmenu.views

import android.app.Activity
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.locator.DeleteProfileFragment
import com.pelvinex.android.vdca.profile.view.ChangePasswordActivity
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivity
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.activities.DeleteProfileActivity
import com.pelvinex.android.vmcp.activities.HelpActivity
import com.pelvinex.android.vmcp.activities.LanguageChooserActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.android.vmcp.activities.ManageProfileActivity
import com.pelvinex.android.vmcp.activities.SettingsActivity
import com.pelvinex.android.vmcp.activities.UserProfileActivity
import com.pelvinex.android.vmcp.activities.WebViewActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.drawer
import com.pelvinex.loginUi.FromLauncher.fromDrawer
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.loginUi.FromLauncher.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

/**
 * The dashboard's drawer, reached from the launcher through the sign-in (casey.kim): each of Settings, About Us, Help
 * and Legal starts its screen with the intent that the dashboard makes, and Settings starts each of its items' screens
 * with the intent that it makes; a language chosen there is saved at the servers, a changed password (from the profile)
 * is the one the sign-in then takes, a deleted profile starts the app over at the sign-in, which then refuses the user,
 * and the biometric sign-in turned on there signs the user in from the sign-in screen until it is turned off.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerFromLauncherTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun settingsShowsItsItemsAndOpensEachItemsScreen() {
        online()
        SignedDevice.server().start().use {
            val settings = fromDrawer(dashboard()!!, R.string.nav_settings)
            assertTrue(settings is SettingsActivity)
            // the language's label: the issuer's default locale
            assertEquals("English", settings.findViewById<TextView>(R.id.tvLanguage)!!.text.toString())

            val profile = tap(settings, R.id.tvUserProfile)
            assertTrue(profile is UserProfileActivity)
            assertNotNull(awaited { profile.findViewById<TextView>(R.id.tvFullname)!!.text.toString().takeIf { it.isNotBlank() } })
            val email = tap(profile, R.id.tvManageEmail)
            assertTrue(email is ManageProfileActivity)
            assertEquals("casey.kim@example.test", email.findViewById<TextView>(R.id.tv_manage_email_address)!!.text.toString())

            // the issuer's two languages to choose from
            val language = tap(settings, R.id.rlCommunicationLanguage)
            assertTrue(language is LanguageChooserActivity)
            assertEquals(2, views(language.window.decorView).filterIsInstance<RadioGroup>().single().childCount)

            val receive = tap(settings, R.id.tvReceiveMoneySettings)
            assertTrue(receive is ReceiveMoneyTutorialActivity)
            assertEquals(receive.getString(R.string.maybe_later), receive.findViewById<TextView>(R.id.tvMaybeLater)!!.text.toString())

            val delete = tap(settings, R.id.tvDeleteProfile)
            assertTrue(delete is DeleteProfileActivity)
            assertTrue((delete as FragmentActivity).supportFragmentManager.fragments.any { it is DeleteProfileFragment })
            assertTrue(delete.findViewById<View>(R.id.btPrimaryAction)!!.isShown)

            // one back leaves Settings (its page is the only entry on its back stack)
            settings.onBackPressed()
            assertTrue(settings.isFinishing)
        }
    }

    @Test
    fun biometricSignInTurnedOnInSettingsSignsTheUserInUntilItIsTurnedOff() {
        online()
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true) // a fingerprint enrolled
        SignedDevice.server().start().use {
            var menu = dashboard()!!
            // the switch asks for the device's biometric prompt and stays on once it succeeds
            var switch = fromDrawer(menu, R.string.nav_settings).findViewById<SwitchCompat>(R.id.swFingerprintAuthSetting)!!
            switch.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(switch.isChecked)

            // signed out, the sign-in screen offers it: its prompt at once, which the user dismisses, and its button, whose
            // prompt signs casey.kim in at the stand-in
            val (host, login) = signInScreen(drawer(menu, R.string.nav_signout))
            assertTrue(biometricButton(login))
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "")
            awaited(300) { null } // the prompt answers on its own thread
            click(login, login.getString(R.string.mep_signin_mep_si_bt_biometric))
            shadowOf(Looper.getMainLooper()).idle()
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            menu = open(awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }!!)
            assertEquals(listOf("pan-1004-a"), (menu as FragmentActivity).supportFragmentManager.fragments
                .filterIsInstance<MainMenuFragment>().map { it.manager.defaultCardId })

            // turned off in Settings, the sign-in screen no longer offers it
            switch = fromDrawer(menu, R.string.nav_settings).findViewById(R.id.swFingerprintAuthSetting)!!
            assertTrue(switch.isChecked)
            switch.performClick()
            assertFalse(biometricButton(signInScreen(drawer(menu, R.string.nav_signout)).second))
        }
    }

    @Test
    fun languageChoiceIsSavedAtTheServers() {
        online()
        SignedDevice.server().start().use { server ->
            val settings = fromDrawer(dashboard()!!, R.string.nav_settings)
            val language = tap(settings, R.id.rlCommunicationLanguage)
            // each choice labelled with its language and country; the profile's (en_US) checked
            val buttons = choices(language)
            assertEquals(listOf("English (United States)", "Español (United States)"), buttons.map { it.text.toString() })
            assertEquals(listOf(true, false), buttons.map { it.isChecked })

            buttons[1].performClick()
            val success = language.getString(R.string.set_language_success)
            assertNotNull(awaited { views(language.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text == success } })
            assertEquals(listOf("es", "US", "es_US"), server.language("u-1004"))
            assertEquals(listOf(false, true), choices(language).map { it.isChecked })
            // opened again once the profile is reloaded (its progress hidden), the screen checks the saved choice
            assertNotNull(awaited { language.findViewById<View>(R.id.progressBar)!!.takeIf { !it.isShown } })
            assertEquals(listOf(false, true), choices(tap(settings, R.id.rlCommunicationLanguage)).map { it.isChecked })
        }
    }

    @Test
    fun deleteProfileStartsOverAtTheSignInWhereTheUserIsRefused() {
        online()
        SignedDevice.server().start().use {
            val delete = tap(fromDrawer(dashboard()!!, R.string.nav_settings), R.id.tvDeleteProfile)
            // No keeps the profile: nothing is deleted and the app does not start over
            answer(delete, DialogInterface.BUTTON_NEGATIVE)
            assertNull(started(delete, 1_000))
            answer(delete, DialogInterface.BUTTON_POSITIVE)
            // the servers delete the profile and the app starts over from the splash, where the user is no longer known
            val restart = started(delete)!!
            assertEquals(SplashActivity::class.java.name, restart.component!!.className)
            val (_, login) = signInScreen(restart)
            signIn(login, "casey.kim", "Meadow#2024")
            val refused = login.getString(R.string.mep_signin_mep_login_dialog_having_trouble_in_sigining_in)
            assertNotNull(awaited { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { nodes(it.window!!.decorView) }
                ?.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == refused } } })
        }
    }

    @Test
    fun changedPasswordSignsInAndTheOldOneIsRefused() {
        online()
        SignedDevice.server().start().use {
            val profile = tap(fromDrawer(dashboard()!!, R.string.nav_settings), R.id.tvUserProfile) as UserProfileActivity
            val intent = awaited { profile.findViewById<View>(R.id.tvChangePassword)?.takeIf { it.isShown } }!!
                .let { it.performClick(); shadowOf(profile).nextStartedActivityForResult }
            val change = open(intent.intent)
            assertTrue(change is ChangePasswordActivity)

            // the stand-in refuses a wrong current password (400; the current one below still holds) and the screen stays
            submit(change, "Pasture#2020", "Orchard#2027")
            assertNull(awaited(3_000) { change.isFinishing.takeIf { it } })

            // the right one: the app signs the user in again through the in-app core that the app's start set going
            submit(change, "Meadow#2024", "Orchard#2027")
            assertTrue(awaited { change.isFinishing.takeIf { it } } == true)
            assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
            shadowOf(profile).receiveResult(intent.intent, Activity.RESULT_OK, null)
            assertEquals(profile.getString(R.string.mup_password_change_success), awaited { snackbar(profile) })

            // signed in afresh from the launcher: the old password is refused, the new one reaches the dashboard
            freshProcess()
            assertNull(dashboard(password = "Meadow#2024"))
            freshProcess()
            assertNotNull(dashboard(password = "Orchard#2027"))
        }
    }

    @Test
    fun aboutUsHelpAndLegalOpenTheirPages() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            // the app's links come from the issuer's configurations that the start-up loaded
            val about = fromDrawer(menu, R.string.nav_aboutus)
            assertEquals(WebViewActivity::class.java, about.javaClass)
            assertEquals(listOf("https://127.0.0.1:18080/pages/en/about"), pages(about))

            val help = fromDrawer(menu, R.string.nav_help)
            assertTrue(help is HelpActivity)
            assertTrue(pages(help).single().startsWith(help.getString(R.string.help_url) + "#"))

            val legal = fromDrawer(menu, R.string.nav_legal)
            assertTrue(legal is LegalActivity)
            val pager = views(legal.window.decorView).filterIsInstance<ViewPager>().single()
            assertEquals(listOf(R.string.legal_terms, R.string.legal_privacy, R.string.legal_disclosures).map { legal.getString(it) },
                (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
            assertEquals(setOf("https://127.0.0.1:18080/pages/en/terms", "https://127.0.0.1:18080/pages/en/privacy",
                "https://127.0.0.1:18080/pages/en/disclosures"), pages(legal).toSet())
        }
    }

    /** Whether the sign-in screen (once it shows its fields) offers the biometric sign-in's button. */
    private fun biometricButton(login: Activity): Boolean {
        awaited { nodes(login).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }!!
        return nodes(login).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty()
            .any { it.text == login.getString(R.string.mep_signin_mep_si_bt_biometric) } }
    }

    private fun submit(change: Activity, current: String, new: String) {
        change.findViewById<EditText>(R.id.etCurrentPassword)!!.setText(current)
        change.findViewById<EditText>(R.id.etNewPassword)!!.setText(new)
        shadowOf(Looper.getMainLooper()).idle()
        change.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
    }

    private fun snackbar(screen: Activity): String? = views(screen.window.decorView)
        .firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.let { (it as TextView).text.toString() }

    private fun choices(screen: Activity): List<RadioButton> =
        views(screen.window.decorView).filterIsInstance<RadioGroup>().single().let { g -> (0 until g.childCount).map { g.getChildAt(it) as RadioButton } }

    // Delete Profile's button, then the answer on its dialog
    private fun answer(screen: Activity, button: Int) {
        screen.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pages(screen: Activity): List<String> =
        views(screen.window.decorView).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadedUrl }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
