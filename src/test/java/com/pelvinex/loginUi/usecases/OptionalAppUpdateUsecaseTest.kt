package com.pelvinex.loginUi.usecases

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.mep.login.NewLoginActivity
import com.pelvinex.android.mep.login.OptionalUpdateHandler
import com.pelvinex.android.vdca.app.address.UpdatePrompt
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.login.view.BaseLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The login screen's optional-update use case (the host's OptionalUpdateHandler) shows the update prompt only when
 * the screen was opened with the update flag; "Update" opens the store page and the prompt is then not due for 72 hours.
 * (NewLoginActivity's own start needs the Application's Dagger graph: the screen is taken as created, with the flag it
 * reads from its intent set as its onCreate sets it.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class OptionalAppUpdateUsecaseTest {

    private fun loginScreen(updateFlag: Boolean): NewLoginActivity =
        Robolectric.buildActivity(NewLoginActivity::class.java).get().also {
            BaseLoginActivity::class.java.getDeclaredMethod("setShowUpdateDialog", Boolean::class.java)
                .apply { isAccessible = true }.invoke(it, updateFlag)
        }

    @Test
    fun promptShownOnlyWithTheFlagAndUpdateOpensTheStore() {
        AppBootstrap.initialize(RuntimeEnvironment.getApplication()) // as the Application does at start

        val plain = loginScreen(false)
        OptionAppUpdateUsecaseImpl(OptionalUpdateHandler(plain), plain)()
        assertNull(ShadowDialog.getLatestDialog())

        val flagged = loginScreen(true)
        OptionAppUpdateUsecaseImpl(OptionalUpdateHandler(flagged), flagged)()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertFalse(UpdatePrompt.isUpdatePromptDue())

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(flagged.packageName, shadowOf(flagged).nextStartedActivity.data.toString())
        assertFalse(prompt.isShowing)
    }
}
