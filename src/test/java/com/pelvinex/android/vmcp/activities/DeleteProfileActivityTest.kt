package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 75: deleting the profile asks for confirmation first, with what the deletion removes. (The deletion request itself,
 * UserUpdater, goes through the SDK's request signing, whose crypto client only the SDK session registers.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class DeleteProfileActivityTest {

    @Test
    fun deleteAsksForConfirmation() {
        AppGraph.install()
        Robolectric.buildActivity(DeleteProfileActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.findViewById<android.view.View>(R.id.btPrimaryAction)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(true, dialog.isShowing)
            assertEquals(activity.getString(R.string.settings_delete_profile_alert_desc),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        }
    }
}
