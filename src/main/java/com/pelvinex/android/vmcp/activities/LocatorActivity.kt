package com.pelvinex.android.vmcp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.pelvinex.android.common.rest.model.locator.LocationDetails
import com.pelvinex.android.common.rest.model.locator.LocationSummary
import com.pelvinex.android.common.utils.LocationTracker
import com.pelvinex.android.common.utils.LocatorUtils
import com.pelvinex.android.common.utils.LocatorUtils2
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.LocationsApi
import com.pelvinex.android.vdca.app.locator.AddressSearchFragment
import com.pelvinex.android.vdca.app.locator.LocatorListFragment
import com.pelvinex.android.vdca.app.locator.LocatorListFragment2
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R
import kotlinx.coroutines.launch

/**
 * Locator screen (sign-in menu, main menu, cardless ATM "find nearby ATM"): finds the places near the device's location
 * (LocationTracker) or near an address searched above the list, through the app's locations service, and lists them
 * (the map needs Google Maps). A search that finds no place shows the address matches to choose from, or says that
 * nothing was found.
 */
class LocatorActivity : VdcaActivity(), LocatorListFragment.OnLocatorClickListener, LocatorListFragment2.SuggestionListener,
    AddressSearchFragment.SearchCallback, LocationTracker.LocationCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locator)
        configureToolbarWithBackButton(getString(R.string.mep_signin_mep_nav_locations))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flAddressSearch, AddressSearchFragment()).commit()
        }
        LocationTracker.getInstance().start(this, this)
        LocationTracker.getInstance().location?.let(::onLocationAvailable)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationTracker.getInstance().unregisterReceiver(this)
    }

    /** The places near the device (LocatorUtils' selector 0 builds the query of a point). */
    @Suppress("UNCHECKED_CAST")
    override fun onLocationAvailable(latLng: LatLng) =
        find(LocatorUtils.dispatch(arrayOf(latLng), 0, 0, System.identityHashCode(latLng)) as Map<String, String>)

    override fun onLocationSettingsChanged() = Unit

    override fun onLocationPermissionDenied() = Unit

    /** The places near the address searched. */
    override fun onSearchButtonSelected(query: String) = find(LocatorUtils.buildQueryParams(query))

    /** The places near the address match chosen. */
    override fun onSuggestionItemClicked(locationDetails: LocationDetails) =
        onLocationAvailable(LatLng(locationDetails.coordinates.latitude, locationDetails.coordinates.longitude))

    /** The search asks for these when the store holds locators, which nothing stores; the current location's suggestion
     * is named by a hidden string (LocationDetails.CURRENT_LOCATION) besides. */
    override fun clearSuggestionResults() = Unit

    override fun showCurrentLocationSuggestion(show: Boolean) = Unit

    private fun find(query: Map<String, String>) {
        lifecycleScope.launch {
            val api = LocationsApi(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
            val answer = (api.fetchLocations(query) as? ApiResult.SuccessResult)?.body
            val places = LocatorUtils2.buildLocatorResults(answer?.location, true, false)
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container,
                if (places.isEmpty()) LocatorListFragment2.newInstance(ArrayList(answer?.matchedLocations.orEmpty()))
                else LocatorListFragment.newInstance(places)).commit()
        }
    }

    /** A tapped location opens its details (the detail screen's extra key is hidden, as LocatorMultiPinDetailsActivity puts it). */
    override fun onListItemClicked(locationSummary: LocationSummary) {
        startActivity(Intent(this, LocatorDetailViewActivity::class.java).putExtra("", locationSummary))
    }

    companion object {
        /** Set when the locator was opened to find a nearby ATM (cardless ATM flow). */
        const val EXTRA_NEARBY_ATM = "locator_nearby_atm"

        @JvmStatic
        fun createIntent(context: Context, nearbyAtm: Boolean): Intent =
            Intent(context, LocatorActivity::class.java).putExtra(EXTRA_NEARBY_ATM, nearbyAtm)
    }
}
