package com.pelvinex.android.vdca.app.framework

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessagingService
import com.pelvinex.android.mep.card.AddCardTransitActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import com.pelvinex.android.vdca.app.carddetails4.AddCardFragment2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Push notifications from the launcher: casey.kim signs in and the device registers for push messages; the token
 * that Firebase hands the app's messaging service is bound, and the stand-in then holds it. A message for a purchase, handed to the app's messaging service (the
 * manifest's MESSAGING_EVENT service) as Android hands it, shows the app's notification on the app's channel, and its
 * tap opens the screen that NotificationLauncher chooses; a message without a notification's text shows nothing.
 * The device has Google Play services, which the registration asks for (Robolectric's device has none).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NotificationLauncherTest.PlayServicesOnTheDevice::class], instrumentedPackages = ["com.google.android.gms.common"])
class NotificationLauncherTest {

    @Implements(GoogleApiAvailability::class, isInAndroidSdk = false)
    class PlayServicesOnTheDevice {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun endTheSession() = FromLauncher.forgetTheSession()

    @Test
    fun signedInDeviceRegistersItsTokenAndAPurchaseMessageShowsTheNotificationThatOpensTheAppsScreen() {
        online()
        SignedDevice.server().start().use { server ->
            FromLauncher.dashboard()!!
            // the app's messaging service, built as Android builds it, is handed the device's token as Firebase hands
            // it (Firebase's token server can't be had here)
            val app = RuntimeEnvironment.getApplication()
            val messaging = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
            val service = Robolectric.buildService(Class.forName(app.packageManager.resolveService(messaging, 0)!!.serviceInfo.name)
                .asSubclass(FirebaseMessagingService::class.java), messaging).create().get()
            val token = "fcm-token-of-casey-kims-device"
            service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
            assertEquals(token, awaited { server.pushTokens("u-1004").lastOrNull { it == token } })

            fun receive(vararg fields: Pair<String, String>) =
                service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").apply { fields.forEach { putExtra(it.first, it.second) } })
            val manager = app.getSystemService(NotificationManager::class.java)!!
            val notifications = shadowOf(manager)

            val purchase = "A purchase of $42.50 at Harbor Cafe was made with your card"
            receive("from" to "1234567890", "gcm.n.e" to "1", "gcm.n.body" to purchase, "panGuid" to "pg-1004")
            val posted = notifications.allNotifications.single()
            assertEquals(listOf(app.getString(R.string.app_name), purchase),
                listOf(shadowOf(posted).contentTitle.toString(), shadowOf(posted).contentText.toString()))
            assertEquals("${app.packageName}.notifications", manager.getNotificationChannel(posted.channelId)!!.id)
            // signed in, without a default pay-in-store card: the add-card way, which goes on to the card wallet's add form
            val transit = open(shadowOf(posted.contentIntent).savedIntent)
            assertTrue(transit is AddCardTransitActivity)
            val wallet = open(started(open(started(transit)!!))!!) as CardWalletActivity
            assertTrue(awaited { wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) as? AddCardFragment2 } != null)

            receive("from" to "1234567890", "panGuid" to "pg-1004")
            assertEquals(1, notifications.allNotifications.size)
        }
    }
}
