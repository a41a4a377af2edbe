package com.pelvinex.android.vdca.vtns.add.view

import android.app.Application
import com.pelvinex.android.common.rest.model.travel.Destination
import com.pelvinex.android.common.rest.model.travel.Itinerary
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.vtns.TravelRepositoryImpl
import com.pelvinex.android.vdca.app.factories.ItineraryViewModel
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.time.LocalDate

/**
 * Travel notices (job 46): a trip saved from AddItineraryFragment through its ItineraryViewModel (joined to the
 * itinerary repository and the travel service of the app's service locator as the screen's injector joins them) is
 * stored at the stand-in server; a trip in the past is refused: the screen gets its error and the server keeps one trip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class AddItineraryTest {

    private fun trip(from: LocalDate, to: LocalDate) = Itinerary().apply {
        departureDate = from.toString()
        returnDate = to.toString()
        destinations = listOf(Destination().apply { numericalCountryCode = "250" })
    }

    @Test
    fun savedTripIsStoredAtTheServerAndAPastTripIsRefused() {
        StubServer(0).start().use { server ->
            val session = SignedIn(server)
            val travel = TravelRepositoryImpl(session.modules.provideTravelServices(session.retrofit), session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectVtnsService(locator) { travel }
            val viewModel = ItineraryViewModel(ResourceHelper(RuntimeEnvironment.getApplication()))
            viewModel.repository = ItineraryRepository(locator, session.identity)
            viewModel.setUserId(session.userId)

            viewModel.addItinerary(trip(LocalDate.now().plusDays(3), LocalDate.now().plusDays(10)))
            val saved = SignedIn.await(viewModel.result).itinerary.itineraryID

            val stored = SignedIn.await(travel.travelItineraries).data!!.itineraries
            assertEquals(listOf(saved), stored.map { it.itineraryID })
            assertEquals("250", stored.single().destinations.single().numericalCountryCode)

            viewModel.addItinerary(trip(LocalDate.now().minusDays(10), LocalDate.now().minusDays(3)))
            SignedIn.await(viewModel.errorMessage) // shown as the screen's error (its text comes from hidden keys)
            assertEquals(1, SignedIn.await(travel.travelItineraries).data!!.itineraries.size)
        }
    }
}
