package com.pelvinex.android.vdca.app.analytics2

import android.app.Application
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.credential.SignInMessage
import com.pelvinex.android.vdca.app.credential.SignInPresenter
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The global status message that the sign-in screen shows reaches analytics with its text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class MessageEventTest {

    @Before
    fun setUp() {
        AppBootstrap.initialize(RuntimeEnvironment.getApplication()) // the device's stores, as the Application starts them
    }

    @Test
    fun signInMessageIsSentWithItsText() {
        val sent = mutableListOf<SessionInfo>()
        SessionHolder.setSession(object : EventSink2 {
            override fun submit(info: SessionInfo) { sent += info }
        })
        val presenter = SignInPresenter(AccountManager(ServiceLocatorImpl(), AppIdentity()))

        presenter.onGsmShown(SignInMessage.SimpleMessage(null, "Your session has ended"))

        val attributes = sent.single().getAttributes()
        assertEquals(EventLabel.EVENT_GSM.value, attributes[EventLabel.EVENT_LABEL.value])
        assertEquals("Your session has ended", attributes[EventLabel.EVENT_GSM.value])
    }
}
