package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.view.View
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen of a signed-in user with a card leads to the profile and to delete profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class SettingsActivityTest {

    @Test
    fun settingsOpenTheProfileAndDeleteProfileScreens() {
        // what VMCPApplication.onCreate gives the screens, and its AppBootstrap.initialize (the stored settings)
        AppBootstrap.initialize(AppGraph.install())
        AppState.getInstance().cache.addInstrument(PaymentInstrument())
        Robolectric.buildActivity(SettingsActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.findViewById<View>(R.id.tvUserProfile)!!.performClick()
            assertEquals(UserProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            activity.findViewById<View>(R.id.tvDeleteProfile)!!.performClick()
            assertEquals(DeleteProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
