package com.pelvinex.android.vdca.app.details

import android.app.Application
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.resource.Resource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A card's push-payment history, fetched from the stand-in server by a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // a plain Application: the test signs in at the stand-in itself, not through the app's start
class DetailsViewModelTest {

    @Test
    fun theServersRefusalComesBackAsItCame() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectPushPaymentsService(locator) {
                PushPaymentsRepositoryImpl(session.modules.providePushPaymentsServices(session.retrofit), session.identity)
            }

            val result = SignedIn.await(DetailsViewModel(locator, session.identity).fetchDetails("no-such-card"))

            assertEquals(Resource.Status.ERROR, result.status)
            assertEquals(404, result.error.code) // the stand-in's answer for an unknown card
        }
    }
}
