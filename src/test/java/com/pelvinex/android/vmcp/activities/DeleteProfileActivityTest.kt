package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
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
import org.robolectric.shadows.ShadowDialog

/**
 * Deleting the profile asks for confirmation first, with what the deletion removes; confirmed, the profile is
 * deleted at the server (its user can no longer sign in). The deletion request (UserUpdater) is signed by the device's
 * crypto client, registered here as the device authentication would (SignedDevice).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class DeleteProfileActivityTest {

    @Test
    fun deleteAsksForConfirmationThenDeletesTheProfileAtTheServer() {
        AppGraph.install()
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            Robolectric.buildActivity(DeleteProfileActivity::class.java).setup().use { controller ->
                val activity = controller.get()
                activity.findViewById<android.view.View>(R.id.btPrimaryAction)!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals(true, dialog.isShowing)
                assertEquals(activity.getString(R.string.settings_delete_profile_alert_desc),
                    dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                SignedIn.idleUntil { runCatching { SignedIn(server) }.isFailure }
                assertTrue(runCatching { SignedIn(server) }.isFailure)
            }
        }
    }
}
