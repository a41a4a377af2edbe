package com.pelvinex.android.mep.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.carddetails4.PresentationFragment
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Add a card through the cards-feature gateway: the card wallet opens for adding a card (its add form loads
 * first), and the card the feature adds comes back to the caller once the user's cards are loaded again.
 */
@RunWith(RobolectricTestRunner::class)
class AddCardLauncherTest {

    @Test
    fun launchOpensTheCardWalletThroughTheGatewayAndHandsBackItsResult() {
        // what Splash's StartupController sets on the application before the screens run
        VMCPApplication.setConfig(com.pelvinex.android.vdca.app.validation2.create(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig()))
        VMCPApplication.setListener(com.pelvinex.android.vdca.app.cards3.create(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig(), ""))
        // signed in, as the session stores it after sign-in
        AppState.getInstance().cache.setUserId("u-1001")
        AppState.getInstance().sessionStore.request.userId = "u-1001"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the app's name in its details (start-up data that nothing in the tree sets; the gateway needs it)
        AppState.getInstance().localStore.setAppName(host.applicationInfo.loadLabel(host.packageManager).toString())
        var result: Bundle? = null

        AddCardLauncher.launchAddCard(host, null) { result = it }

        val toGateway = shadowOf(host).nextStartedActivity
        assertEquals(GatewayActivity::class.java.name, toGateway.component!!.className)
        val gateway = Robolectric.buildActivity(GatewayActivity::class.java, toGateway).setup().get()
        val toFeature = shadowOf(gateway).nextStartedActivityForResult
        assertEquals(CardWalletActivity::class.java.name, toFeature.intent.component!!.className)
        val wallet = Robolectric.buildActivity(CardWalletActivity::class.java, toFeature.intent).setup().get()
        assertTrue(wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) is PresentationFragment)

        // the feature finishes with the added card: the gateway closes and the caller gets it
        shadowOf(gateway).receiveResult(toFeature.intent, Activity.RESULT_OK, Intent().putExtra("cardGuid", "pan-1003-a"))
        assertTrue(gateway.isFinishing)
        assertEquals("pan-1003-a", awaited { result }!!.getString("cardGuid")) // once the user's cards are loaded again
    }
}
