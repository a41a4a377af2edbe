package com.pelvinex.android.vdca.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.pelvinex.android.vdca.app.cache.UserSession
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.VMCPApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.pelvinex.android.vdca.app.cache.AppState
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 6: a link opened without a signed-in session is kept for later and the app starts from its splash screen;
 * an intent without a link opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class DeepLinkActivityTest {

    @Before
    fun setUp() {
        // the context the Application hands AppBootstrap at start (its key-store services need a device, not Robolectric)
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // no signed-in session (the app's state outlives a test, as its process would)
        AppState.getInstance().sessionStore.request?.accessToken = null
        // no root check has run in this test's process (its Application is the plain one): an earlier test's
        // VMCPApplication leaves its check's result in the static flag
        VMCPApplication::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, false)
    }

    // the link's signed-in session outlives the test, as in one process; a fresh process has none (a later test's start
    // would skip its start-up steps and its enrolment options would take the signed-in user's way)
    @After
    fun endTheLinksSession() = UserSession.getInstance().reset()

    private fun open(intent: Intent) = Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup().get()

    @Test
    fun linkWithoutSessionGoesThroughSplashAndABareIntentOpensNothing() {
        // the link action the screen compares with is a hidden string (it yields ""): the intent carries that action
        val link = open(Intent("", Uri.parse("https://link.test/app/cards"), RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java))
        assertEquals(SplashActivity::class.java.name, shadowOf(link).nextStartedActivity.component!!.className)
        assertTrue(link.isFinishing)
        // the link is kept for the session to open once signed in
        assertEquals("https://link.test/app/cards", UserSession.getInstance().name)
        assertTrue(UserSession.getInstance().isLoggedIn)

        val bare = open(Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java))
        assertNull(shadowOf(bare).nextStartedActivity)
        assertTrue(bare.isFinishing)
    }
}
