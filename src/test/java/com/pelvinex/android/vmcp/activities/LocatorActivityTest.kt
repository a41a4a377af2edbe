package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.locator.LocationSummary
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 76: the locator lists the app's locations and a tapped one opens its details. (The map itself needs Google Maps,
 * which does not draw here: the list is the locator's other view.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class LocatorActivityTest {

    @Test
    fun locatorListsTheLocationsAndOpensTheTappedOne() {
        AppGraph.install()
        val atm = Gson().fromJson("{\"locationMetaData\":{\"locationName\":\"Harbor Street ATM\",\"address\":{\"street\":\"1 Harbor St\"}}}", LocationSummary::class.java)
        AppState.getInstance().localStore.setLocatorGroups(listOf(atm))
        Robolectric.buildActivity(LocatorActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val list = activity.findViewById<RecyclerView>(R.id.rvLocatorList)!!
            shadowOf(Looper.getMainLooper()).idle()
            val row = list.findViewHolderForAdapterPosition(0)!!
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals("Harbor Street ATM", row.itemView.findViewById<TextView>(R.id.tvTitle)?.text?.toString())
            row.itemView.performClick()
            assertEquals(LocatorDetailViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
