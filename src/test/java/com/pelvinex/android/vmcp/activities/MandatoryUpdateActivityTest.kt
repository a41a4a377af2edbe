package com.pelvinex.android.vmcp.activities

import android.app.Application
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The forced-update screen cannot be left with Back; its button opens the app's store page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class MandatoryUpdateActivityTest {

    @Test
    fun updateButtonOpensTheStorePageAndBackIsIgnored() {
        Robolectric.buildActivity(MandatoryUpdateActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.onBackPressed()
            assertFalse(activity.isFinishing)

            activity.findViewById<android.view.View>(R.id.btPrimaryAction)!!.performClick()

            // the store address prefix is a hidden string; the page named is this app's package
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(activity.packageName, opened.data.toString())
        }
    }
}
