package com.pelvinex.android.vmcp.activities

import android.app.Application
import android.widget.RadioButton
import android.widget.RadioGroup
import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The language screen offers one choice per language the launch config supports. (The choice itself, from the
 * sign-in through the stand-in server: DrawerFromLauncherTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class LanguageChooserActivityTest {

    @Test
    fun offersTheSupportedLanguages() {
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // the launch config's languages and the signed-in user's profile, as the session holds them
        AppState.getInstance().localStore.setSupportedLocales(listOf(SupportedLocale("en_US"), SupportedLocale("es_US")))
        AppState.getInstance().cache.loadProfile(Vuser().apply { setLanguageCode("en"); setCountryCode("US") })

        Robolectric.buildActivity(LanguageChooserActivity::class.java).setup().use { controller ->
            val group = controller.get().findViewById<RadioGroup>(R.id.rgLanguages)!!
            assertEquals(2, group.childCount)
            assertTrue((0 until 2).all { group.getChildAt(it) is RadioButton })
        }
    }
}
