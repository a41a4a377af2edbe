package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 97: the app's start from the launcher (the splash's start-up knows the device, no sign-in) runs the in-app core's
 * start task as InAppCoreManager.launchWork runs it while no registration is pending: it keeps its environment mark
 * and the device's saved session (EncryptedSessionStore) apart, ends without an exception, and the saved session
 * survives the next start.
 */
@RunWith(RobolectricTestRunner::class)
class InAppCoreStartFromLauncherTest {

    @Test
    fun startTaskSavesTheSessionAndTheNextStartKeepsIt() {
        FromLauncher.online()
        SignedDevice.server().start().use {
            FromLauncher.signInScreen()
            // the task itself, on this thread, whichever way the app's own start went (its pending registration or not)
            FromLauncher.startInAppCore()
            val app = RuntimeEnvironment.getApplication()
            val store = ReflectionHelper.createNamed(app)
            val saved = store.getString(app.getString(R.string.in_app_session_key))
            assertNotNull(saved)
            FromLauncher.startInAppCore()
            assertEquals(saved, store.getString(app.getString(R.string.in_app_session_key)))
        }
    }

    // a fresh install: the user that an earlier test signed in is remembered, as in one process
    @Before
    fun freshProcess() { FromLauncher.freshProcess(); FromLauncher.forgetRememberedUser() }
}
