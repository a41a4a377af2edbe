package com.pelvinex.mobileEnablement.module.inAppCore

import android.app.Application
import com.pelvinex.android.vdca.app.adapter.InAppCoreAdapter
import com.pelvinex.android.vdca.app.lookup2.Production
import com.pelvinex.android.vdca.app.lookup2.Sandbox
import com.pelvinex.android.vdca.app.session4.InAppConfig
import com.pelvinex.android.vdca.app.session4.InAppSdk
import com.pelvinex.android.vdca.app.session4.SdkFacade
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A feature SDK starts the in-app core session through InAppSdk; the session holds the integrator's app
 * and environment and the core becomes the SDKs' session handler; a start over a live session changes nothing
 * until the session is cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class InAppCoreManagerTest {
    @Test
    fun startOpensOneSessionPerAppUntilCleared() {
        val app: Application = RuntimeEnvironment.getApplication()
        InAppCoreManager.clearSession() // an earlier test's app start opened one, as in one process
        InAppSdk.initialize(app, InAppConfig(Sandbox, "app-1", null))

        assertTrue(InAppCoreManager.hasSession)
        assertEquals("app-1", InAppCoreManager.session.appId)
        assertEquals("Sandbox", InAppCoreManager.session.environment)
        assertTrue(SdkFacade.handler is InAppCoreAdapter)

        // a second start over the live session leaves it as it is
        InAppSdk.initialize(app, InAppConfig(Production, "app-2", null))
        assertEquals("app-1", InAppCoreManager.session.appId)

        InAppCoreManager.clearSession()
        InAppSdk.initialize(app, InAppConfig(Production, "app-2", null))
        assertEquals("app-2", InAppCoreManager.session.appId)
        assertEquals("Production", InAppCoreManager.session.environment)
        InAppCoreManager.clearSession() // a later test's app start opens the app's own session (its flag on), as in a new process
    }
}
