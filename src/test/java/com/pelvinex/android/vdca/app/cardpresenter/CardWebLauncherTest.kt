package com.pelvinex.android.vdca.app.cardpresenter

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vmcp.AppGraph
import com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui.ShowCardDetailWithUIActivity
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The web path: "card number with SDK" opens the card-details web screen through the feature gateway. The maker's
 * Web SDK that the screen then loads in a WebView is outside (not run here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet (AppGraph sets up its graph)
class CardWebLauncherTest {

    @Test
    fun launchOpensTheCardDetailsWebScreenThroughTheGateway() {
        AppGraph.install()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        CardWebLauncher.createGateways(host, false)
        CardWebLauncher.launch("Corner Shop", "Springfield", "vts-1", false)

        val toGateway = shadowOf(host).nextStartedActivity
        assertEquals(GatewayActivity::class.java.name, toGateway.component!!.className)
        val gateway = Robolectric.buildActivity(GatewayActivity::class.java, toGateway).setup().get()
        val toScreen = shadowOf(gateway).nextStartedActivityForResult.intent
        assertEquals(ShowCardDetailWithUIActivity::class.java.name, toScreen.component!!.className)
        Robolectric.buildActivity(ShowCardDetailWithUIActivity::class.java, toScreen).setup()
    }
}
