package com.pelvinex.android.vmcp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelvinex.android.common.rest.model.locator.LocationSummary
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.locator.LocatorListFragment
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R

/**
 * Locator screen (sign-in menu, main menu, cardless ATM "find nearby ATM"): lists the locations
 * of the app's launch configuration.
 */
class LocatorActivity : VdcaActivity(), LocatorListFragment.OnLocatorClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        configureToolbarWithBackButton(getString(R.string.mep_signin_mep_nav_locations))
        if (savedInstanceState == null) {
            val groups = AppState.getInstance().localStore.locatorGroups ?: emptyList()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, LocatorListFragment.newInstance(groups))
                .commit()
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
