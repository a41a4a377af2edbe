package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.view.View
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 73: the profile screen leads to the management of the user's email contacts. (Its profile load goes through the
 * SDK's request signing, whose crypto client only the SDK session registers: it does not reach the server here.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class UserProfileActivityTest {

    @Test
    fun manageEmailOpensTheContactManagement() {
        AppGraph.install()
        Robolectric.buildActivity(UserProfileActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.findViewById<View>(R.id.tvManageEmail)!!.performClick()
            assertEquals(ManageProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
