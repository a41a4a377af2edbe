package com.pelvinex.android.vdca.vtns.add.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.vtns.search.view.SearchCountryActivity
import com.pelvinex.android.vdca.vtns.travelnotices.NoTripsFragment
import com.pelvinex.android.vdca.vtns.travelnotices.TravelNoticesActivity
import com.pelvinex.android.vdca.vtns.tripdetails.TripDetailsActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Travel notices from the program's start: casey.kim signs in from the launcher and her card page's Travel
 * Notices tile opens the card's travel notices (GetStartedActivity); Get Started opens the new trip's form, which refuses
 * a trip without a country; a country from the search and the dates save the trip at the stand-in server, the list
 * shows it, its details open, and deleting it removes it at the server and from the list.
 */
@RunWith(RobolectricTestRunner::class)
class AddItineraryTest {

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun aTripIsAddedListedOpenedAndDeleted() {
        online()
        SignedDevice.server().start().use { server ->
            val getStarted = fromTile(dashboard()!!, "pan-1004-a", R.string.vtns_travel_notices)
            getStarted.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            val form = open(started(getStarted)!!)
            assertTrue(form is AddItineraryActivity)

            // the dates, without a country: the form refuses the trip, and nothing reaches the server
            pickDate(form, R.id.departure_rl, LocalDate.now().plusDays(3))
            pickDate(form, R.id.return_rl, LocalDate.now().plusDays(10))
            form.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val destinations = form.findViewById<RecyclerView>(R.id.destination_rcv)!!
            assertTrue(destinations.getChildAt(0).findViewById<View>(R.id.error_destination_tv)!!.isShown)
            assertEquals(emptyList<String>(), server.itineraries("u-1004"))

            // a country from the search
            destinations.getChildAt(0).performClick()
            val searchIntent = shadowOf(form).nextStartedActivityForResult.also { shadowOf(form).clearNextStartedActivities() }
            val search = open(searchIntent.intent)
            assertTrue(search is SearchCountryActivity)
            search.findViewById<EditText>(R.id.searchCountries)!!.setText("Fra")
            val found = search.findViewById<RecyclerView>(R.id.searchResult)!!
            awaited { found.childCount.takeIf { it > 0 } }
            shadowOf(Looper.getMainLooper()).idle()
            val france = (0 until found.childCount).map { found.getChildAt(it) }
                .single { (it as? TextView ?: it.findViewById(R.id.search_result_country_name))!!.text == "France" }
            france.performClick()
            assertTrue(search.isFinishing)
            shadowOf(form).receiveResult(searchIntent.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, destinations.adapter!!.itemCount)

            // saved at the server with the country and the dates, for the card; the trip list opens and shows it
            form.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            val list = open(awaited { shadowOf(form).nextStartedActivity }!!)
            val trip = JsonParser.parseString(server.itineraries("u-1004").single()).asJsonObject
            assertEquals("250", trip["destinations"].asJsonArray.single().asJsonObject["numericalCountryCode"].asString)
            assertEquals(listOf(LocalDate.now().plusDays(3), LocalDate.now().plusDays(10)).map { it.toString() },
                listOf(trip["departureDate"].asString, trip["returnDate"].asString))
            assertEquals(TravelNoticesActivity::class.java, list.javaClass)
            val trips = list.findViewById<RecyclerView>(R.id.rvItinerary)!!
            val row = awaited { trips.getChildAt(0) }!!
            assertEquals("France", row.findViewById<TextView>(R.id.tvCountry)!!.text.toString())
            row.performClick()
            val detailsIntent = shadowOf(list).nextStartedActivityForResult
            val details = open(detailsIntent.intent)
            assertTrue(details is TripDetailsActivity)
            assertEquals("France", details.findViewById<TextView>(R.id.tv_trip_details_country)!!.text.toString())

            // deleting it (Edit, then Delete Trip and Yes) removes it at the server, closes the details and empties the list
            details.findViewById<View>(R.id.action_edit_trip)!!.performClick()
            val editIntent = shadowOf(details).nextStartedActivityForResult
            val edit = open(editIntent.intent)
            edit.findViewById<View>(R.id.btDeleteTrip)!!.also { assertTrue(it.isShown) }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(awaited { edit.isFinishing.takeIf { it } } == true)
            assertEquals(emptyList<String>(), server.itineraries("u-1004"))
            shadowOf(details).receiveResult(editIntent.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
            assertTrue(details.isFinishing)
            shadowOf(list).receiveResult(detailsIntent.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue((list as FragmentActivity).supportFragmentManager.fragments.single() is NoTripsFragment)
        }
    }

    // the date picker that the row opens, set to the date and confirmed
    private fun pickDate(form: Activity, row: Int, date: LocalDate) {
        form.findViewById<View>(row)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
