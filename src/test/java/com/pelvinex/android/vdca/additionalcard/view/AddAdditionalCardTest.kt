package com.pelvinex.android.vdca.additionalcard.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The additional-card screen hands "continue" back to the add-card flow that opened it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet (AppGraph sets up its graph)
class AddAdditionalCardTest {

    @Test
    fun continueFinishesTheScreenWithSuccess() {
        val app = AppGraph.install()
        val activity = Robolectric.buildActivity(AddAdditionalCardActivity::class.java,
            AddAdditionalCardActivity.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.btPrimaryAction)!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
