package com.pelvinex.android.vdca.app.framework

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 9 (local notifications): a message for the user is posted as a notification; with no signed-in session, tapping
 * it starts the app from its splash screen. (The push service has no onMessageReceived; the app posts these itself,
 * e.g. TokenReplenishViewModel.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class NotificationLauncherTest {

    @Test
    fun messageIsPostedAndOpensTheSplashScreenWithoutASession() {
        val app: Application = RuntimeEnvironment.getApplication()
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)

        NotificationLauncher.startAppScreen(app, "Your card is ready to pay", 7)

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Your card is ready to pay", shadowOf(posted).contentText.toString())
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }
}
