package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.applinking.LinkedAppDetail
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 51: the issuer's other apps and sites are listed; tapping a web entry opens its page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class MoreAppSiteActivityTest {

    @Test
    fun listedSiteOpensItsPage() {
        // the context the Application hands AppBootstrap at start
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // the linked apps as the launch configuration delivers them
        val site = Gson().fromJson("""{"appName":"Card Services Web","linkType":"WEB","webLink":"http://127.0.0.1/help",
            "key":"web-1","platform":"ANDROID","sortOrder":1}""", LinkedAppDetail::class.java)
        AppState.getInstance().localStore.addPrimaryLinkedApps(listOf(site))

        Robolectric.buildActivity(MoreAppSiteActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val list = activity.findViewById<ViewGroup>(R.id.llOtherIssuerApps)!!
            assertEquals(1, list.childCount)
            val row = list.getChildAt(0)
            assertEquals("Card Services Web", row.findViewById<TextView>(R.id.txt_more_app)!!.text.toString())

            row.performClick()
            assertEquals("http://127.0.0.1/help", shadowOf(activity).nextStartedActivity.data.toString())
        }
    }
}
