package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The about / app info screen lists the app's and the device's details. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class AppInfoActivityTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun appInfoListsTheDeviceModelAndOsVersion() {
        AppGraph.install()
        Robolectric.buildActivity(AppInfoActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val list = activity.findViewById<RecyclerView>(R.id.rvAppInfoItemList)!!
            val adapter = list.adapter!!
            // every row of the list, as the list binds it
            val shown = (0 until adapter.itemCount).flatMap { position ->
                adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
                    .itemView.let(::texts)
            }
            assertTrue(shown.toString(), shown.contains(activity.getString(R.string.appinfo_device_model)))
            assertTrue(shown.toString(), shown.contains(Build.MODEL))
            assertTrue(shown.toString(), shown.contains(Build.VERSION.RELEASE))
        }
    }
}
