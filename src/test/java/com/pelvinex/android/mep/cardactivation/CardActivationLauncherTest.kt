package com.pelvinex.android.mep.cardactivation

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.mobileEnablement.cardActivationUi.view.actvity.MepCardActivationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * "activate card" creates the card activation feature through the feature registry and opens its screen (its
 * steps are run from the launcher by mobileEnablement/cardActivationUi/CardActivationFromLauncherTest).
 */
@RunWith(RobolectricTestRunner::class)
class CardActivationLauncherTest {

    @Before
    fun setUp() {
        // the app's stored values as a fresh process reads them: the holder of its store outlives a test (under Maven an
        // earlier test leaves values in it, and all hidden key names come out as the same empty name)
        AppBootstrap::class.java.getDeclaredField("primaryService").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun launchOpensTheCardActivationScreen() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var failed = false

        CardActivationLauncher.launchCardActivation(host, true, 203) { failed = true }

        assertFalse(failed)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(MepCardActivationActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
