package com.pelvinex.android.vdca.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.UserSession
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A browser's link to the app (its scheme or its app-to-app domain) opens DeepLinkActivity; without a signed-in
 * session the app starts from its splash screen and, after the sign-in, shows the card; an intent without a link opens
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {

    // no one is signed in (the app's state outlives a test, as its process would)
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetTheSession()
        AppState.getInstance().sessionStore.setRequest(AuthResponse())
    }

    // the link's session and the sign-in's outlive the test, as in one process
    @After
    fun endTheSessions() {
        UserSession.getInstance().reset()
        FromLauncher.forgetTheSession()
    }

    /** A browser's VIEW intent for the link, with the activity that the package manager resolves it to. */
    private fun fromBrowser(link: String): Intent {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val found = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo
        return view.setClassName(found.packageName, found.name)
    }

    @Test
    fun aBrowsersLinkToACardOpensTheAppOnItAfterTheSignIn() {
        online()
        SignedDevice.server().start().use {
            val domain = fromBrowser(RuntimeEnvironment.getApplication().getString(R.string.app_to_app_domain_url) + "/cards")
            assertEquals(DeepLinkActivity::class.java.name, domain.component!!.className)

            val link = open(fromBrowser("vbaagent://card/pan-1004-a"))
            assertTrue(link is DeepLinkActivity && link.isFinishing)
            val (host, login) = signInScreen(started(link)) // the splash screen, which asks for the sign-in
            assertEquals(NewLoginActivity::class.java.name, host.intent.component!!.className)
            signIn(login, "casey.kim", "Meadow#2024")
            val menu = open(awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }!!)
                as FragmentActivity
            val page = menu.supportFragmentManager.fragments.filterIsInstance<MainMenuFragment>().single { it.isMenuVisible }
            assertEquals("pan-1004-a", MainMenuFragment.getTagMatcher(page))
        }
    }

    @Test
    fun anIntentWithoutALinkOpensNothing() {
        val bare: Activity = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)).setup().get()
        assertNull(shadowOf(bare).nextStartedActivity)
        assertTrue(bare.isFinishing)
    }
}
