package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.UserSession
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.carddetails.view.CardDetailsActivity
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The pre-login landing opens sign-in or enrolment; offline, a tap stays here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class WelcomeActivityTest {

    @Before
    fun setUp() {
        // the context the Application hands AppBootstrap at start (its key-store services need a device, not Robolectric)
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        UserSession.getInstance().isLoggedIn = false // nobody signed in (tests in the same run share the app's singletons)
        AppState.getInstance().getLocalStore().setFeatureMap(null) // no launch config yet (an earlier test's start loaded one)
    }

    private fun online(activity: WelcomeActivity) {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @Test
    fun signInOpensTheLoginScreenAndEnrollTheCardDetailsScreen() {
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            online(activity)
            activity.findViewById<View>(R.id.cvSignInCard)!!.performClick()
            assertEquals(NewLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

            // no digital issuance or in-app enrolment offered by the launch config: the card details screen
            activity.findViewById<View>(R.id.cvEnrollNowCard)!!.performClick()
            assertEquals(CardDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun offlineTapOpensNothing() {
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // the device has no network with internet access (Robolectric's default)
            activity.findViewById<View>(R.id.cvSignInCard)!!.performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
