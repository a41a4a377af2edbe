package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.app.Application
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.carddetails3.CardDetailsViewModel
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vmcp.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 29: the card eligibility feature opens its screen for the caller's card; leaving it ends the caller's wait. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet (AppGraph sets up its graph)
class CardEligibilityTest {

    @Test
    fun launchOpensTheEligibilityScreenAndLeavingItCancelsTheCheck() {
        AppGraph.install()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dependencies = object : CardEligibilityDependencies {
            override fun getPlaceholderDrawable() = ColorDrawable()
            override fun getActivity() = host
            override fun getResourceProvider() = AppConfigProvider.createFallbackConfig()
            override fun getViewModelFactory() = AppConfigProvider.createConfig()
            override fun getNavigationHandler() = object : StringTransformer { override fun transform(value: String) = value }
            override fun getDetailsProvider() = object : EventListener2 { override fun onEvent(event: com.pelvinex.android.vdca.app.events3.Event) {} }
        }
        val launcher = runBlocking { EligibilityModuleInitializer().init(dependencies) }
        val result = CoroutineScope(Dispatchers.Unconfined).async { launcher.launch(CardEligibilityOutput("4111110000001234", "12/28")) }

        val next = shadowOf(host).nextStartedActivity
        assertEquals(CardEligibilityActivity::class.java.name, next.component!!.className)
        // created only: its Compose graph cannot be drawn here (every destination route is a hidden string, so empty)
        val screen = Robolectric.buildActivity(CardEligibilityActivity::class.java, next).create().get()
        val graph = CardEligibilityActivity::class.java.getDeclaredField("diGraph").apply { isAccessible = true }.get(screen) as KoinApplication
        val viewModel = graph.koin.get<CardDetailsViewModel>()

        // the user leaves the check: the launcher's wait ends cancelled and the screen closes
        viewModel.cancel()
        assertTrue(result.isCancelled)
        assertTrue(screen.isFinishing)
    }
}
