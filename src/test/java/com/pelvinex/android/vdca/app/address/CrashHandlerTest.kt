package com.pelvinex.android.vdca.app.address

import android.app.Application
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An uncaught exception is recorded and then handed on to the handler that was in place before. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // a plain Application: the test makes its own handler, not the one the app's start installs
class CrashHandlerTest {
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // the context the Application hands AppBootstrap at start (its key-store services need a device, not Robolectric)
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previous)
    }

    @Test
    fun uncaughtExceptionReachesThePreviousHandler() {
        var handed: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        val handler = CrashHandler(RuntimeEnvironment.getApplication())

        val crash = IllegalStateException("crash")
        handler.uncaughtException(Thread.currentThread(), crash)

        assertSame(crash, handed)
    }
}
