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
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's launch from the launcher on a device that is online with the stand-in up: the splash's
 * start-up knows the device (its DMS step gives the device's identity) and sets the in-app core's start task going,
 * which registers the device and saves its session with no exception, its environment mark kept apart
 * (EncryptedSessionStore); the saved session survives the next start's task.
 */
@RunWith(RobolectricTestRunner::class)
class InAppCoreStartFromLauncherTest {

    @Test
    fun launchSavesTheSessionAndTheNextStartKeepsIt() {
        FromLauncher.online()
        SignedDevice.server().start().use {
            FromLauncher.signInScreen()
            FromLauncher.awaitInAppCoreStart()
            val app = RuntimeEnvironment.getApplication()
            val store = ReflectionHelper.createNamed(app)
            val saved = store.getString(app.getString(R.string.in_app_session_key))
            assertNotNull(saved)
            // the next start is a new process's: its task, on this thread
            FromLauncher.freshProcess()
            runBlocking { initializeTask(app)(this) }
            assertEquals(saved, store.getString(app.getString(R.string.in_app_session_key)))
        }
    }

    // a fresh install: the user that an earlier test signed in is remembered, as in one process
    @Before
    fun freshProcess() { FromLauncher.freshProcess(); FromLauncher.forgetRememberedUser() }
}
