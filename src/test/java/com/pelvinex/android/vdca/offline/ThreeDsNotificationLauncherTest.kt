package com.pelvinex.android.vdca.offline

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.deeplink.DeepLinkActivity
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The QA settings screen's test-push button posts the 3-D Secure notification that opens the deep-link screen.
 * (The settings screen itself shows the chosen test environment and needs one saved; the environment list is an asset
 * whose name is a hidden string, so the button's call is made here as the screen makes it, from a started activity.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class ThreeDsNotificationLauncherTest {

    @Before
    fun setUp() {
        // the context the Application hands AppBootstrap at start (its key-store services need a device, not Robolectric)
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @Test
    fun testPushPostsThe3dsNotificationOpeningTheDeepLinkScreen() {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            ThreeDsNotificationLauncher.showThreeDsNotification(activity, activity)

            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val posted = shadowOf(manager).allNotifications.single()
            assertEquals(activity.getString(R.string.notification_3ds_title), shadowOf(posted).contentTitle.toString())
            assertEquals(activity.getString(R.string.notification_3ds_message), shadowOf(posted).contentText.toString())
            val opens = shadowOf(posted.contentIntent).savedIntent
            assertEquals(DeepLinkActivity::class.java.name, opens.component!!.className)
        }
    }
}
