package com.pelvinex.loginUi

import android.content.Intent
import com.pelvinex.android.vdca.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The login screen opened after its feature's state was lost (its Koin graph not set up, e.g. after the process
 * was recreated) restarts the app: the Application (RestartableApplication) starts the splash screen in a new task.
 */
@RunWith(RobolectricTestRunner::class)
class MepLoginActivityTest {

    @Test
    fun loginWithoutItsFeatureStateRestartsTheAppAtTheSplashScreen() {
        // the feature's state lost, as in a recreated process (an earlier sign-in in this JVM set it up)
        LoginFeature.DI::class.java.getDeclaredField("gatewayModule").apply { isAccessible = true }.set(null, null)
        Robolectric.buildActivity(MepLoginActivity::class.java).create()

        val restarted = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restarted.component!!.className)
        assertTrue(restarted.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) ==
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
