package com.pelvinex.android.vmcp.activities

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.net.Uri
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.common.rest.model.locator.LocationHolder
import com.pelvinex.android.common.rest.model.locator.LocationSummary
import com.pelvinex.android.common.utils.LocationTracker
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.adapters.LocatorAdapter
import com.pelvinex.android.vdca.app.locator.LocatorListFragment2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromDrawer
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the launcher: casey.kim's drawer shows Locator, which lists the places that the locations service finds
 * near the device, nearest first, then those near an address searched, says so when an address finds nothing, and a
 * tapped place opens its details; the list's dividers lie in the gaps between its rows. (The map needs Google Maps,
 * which is not on this machine: the list is the locator's other view.)
 */
@RunWith(RobolectricTestRunner::class)
class LocatorActivityTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun listsThePlacesNearTheDeviceAndNearAnAddressAndOpensOne() {
        online()
        SignedDevice.server().start().use {
            val locator = fromDrawer(dashboard()!!, R.string.nav_locator)
            assertTrue(locator is LocatorActivity)

            // the device stands by the harbour; Google Play services' fused provider, which hands the app's tracker the
            // device's location, is not on this machine: the test hands it on as the provider does
            val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)!!
            shadowOf(manager).simulateLocation(Location(LocationManager.FUSED_PROVIDER).apply { latitude = 37.7946; longitude = -122.3946 })
            LocationTracker.getInstance().onLocationChanged(manager.getLastKnownLocation(LocationManager.FUSED_PROVIDER)!!)
            assertEquals(listOf("Harbor Street ATM", "Embarcadero Market", "Mission Street ATM"), awaited { places(locator) })

            search(locator, "Capitol Mall")
            assertEquals(listOf("Capitol Mall ATM", "River City Grocery"), awaited { places(locator)?.takeIf { it[0] == "Capitol Mall ATM" } })

            locator.findViewById<RecyclerView>(R.id.rvLocatorList)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val details = open(started(locator)!!)
            assertTrue(details is LocatorDetailViewActivity)
            assertEquals(listOf("Capitol Mall ATM", "1000 Capitol Mall", "ATM"),
                listOf(R.id.tvTitle, R.id.tvAddressLine1, R.id.tvTypeValue).map { details.findViewById<TextView>(it)!!.text.toString() })

            search(locator, "1 Nowhere Lane")
            assertNotNull(awaited { locator.findViewById<View>(R.id.tvNoLocationMsg)?.takeIf { it.isShown } })
            // matches handed to the list after it said so show without the message
            val matches = (locator as LocatorActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as LocatorListFragment2
            matches.setLocators(listOf(LocationHolder()))
            assertFalse(locator.findViewById<View>(R.id.tvNoLocationMsg)!!.isShown)
        }
    }

    @Test
    fun directionsOnARowRecycledForAPlaceWithoutItsAddressDoNotOpenThePlaceBefore() {
        online()
        SignedDevice.server().start().use {
            val locator = fromDrawer(dashboard()!!, R.string.nav_locator)
            search(locator, "Capitol Mall")
            val list = awaited { locator.findViewById<RecyclerView>(R.id.rvLocatorList)?.takeIf { it.childCount > 1 } }!!
            // the first place found, then one that comes without its details, both bound to one row as the list
            // recycles it
            val adapter = LocatorAdapter(locator, listOf((list.adapter as LocatorAdapter).getLocator(0), LocationSummary()))
            val row = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(row, 0)
            adapter.bindViewHolder(row, 1)
            while (shadowOf(locator).nextStartedActivity != null) Unit
            row.itemView.findViewById<View>(R.id.tvDirections)!!.performClick()
            assertNull(shadowOf(locator).nextStartedActivity?.data?.toString()?.takeIf { "Capitol Mall" in Uri.decode(it) })
        }
    }

    @Test
    fun theListsDividersLieInTheGapsAboveItsRows() {
        online()
        SignedDevice.server().start().use {
            val locator = fromDrawer(dashboard()!!, R.string.nav_locator)
            search(locator, "Capitol Mall")
            val list = awaited { locator.findViewById<RecyclerView>(R.id.rvLocatorList)?.takeIf { it.childCount > 1 } }!!
            val drawn = mutableListOf<RectF>()
            val canvas = object : Canvas() {
                override fun drawRect(rect: RectF, paint: Paint) { drawn.add(RectF(rect)) }
            }
            list.getItemDecorationAt(0).onDrawOver(canvas, list, RecyclerView.State())
            val row = list.getChildAt(1)
            val gap = Rect().also { list.getItemDecorationAt(0).getItemOffsets(it, row, list, RecyclerView.State()) }
            assertTrue(gap.top > 0)
            // the divider before the second row fills the gap that the decoration keeps above it, not the row's top
            assertTrue(drawn.any { it.top == (row.top - gap.top).toFloat() && it.bottom == row.top.toFloat() })
        }
    }

    // the names on the list's rows (each row as the list binds it, the screen being too short for all), once it has some
    private fun places(locator: Activity): List<String>? {
        val list = locator.findViewById<RecyclerView>(R.id.rvLocatorList) ?: return null
        val adapter = list.adapter ?: return null
        return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).also { row -> adapter.bindViewHolder(row, it) } }
            .mapNotNull { it.itemView.findViewById<TextView>(R.id.tvTitle)?.text?.toString() }.takeIf { it.isNotEmpty() }
    }

    // an address typed into the search field and searched from the keyboard
    private fun search(locator: Activity, address: String) {
        val field = locator.findViewById<EditText>(R.id.etSearchView)!!
        field.setText(address)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }
}
