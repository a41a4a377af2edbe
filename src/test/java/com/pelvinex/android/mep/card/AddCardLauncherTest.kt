package com.pelvinex.android.mep.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.carddetails4.AddCardFragment2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    // the signed-in session and its cards outlive the test, as in one process
    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    @Test
    fun launchOpensTheCardWalletThroughTheGatewayAndHandsBackItsResult() {
        online()
        SignedDevice.server().start().use { launchFromTheDashboard() }
    }

    private fun launchFromTheDashboard() {
        // signed in from the launcher: the start-up and the sign-in set what the wallet's requests need (the device's crypto client, the user)
        val host = dashboard() as AppCompatActivity
        var result: Bundle? = null

        AddCardLauncher.launchAddCard(host, null) { result = it }

        val toGateway = shadowOf(host).nextStartedActivity
        assertEquals(GatewayActivity::class.java.name, toGateway.component!!.className)
        val gateway = Robolectric.buildActivity(GatewayActivity::class.java, toGateway).setup().get()
        val toFeature = shadowOf(gateway).nextStartedActivityForResult
        assertEquals(CardWalletActivity::class.java.name, toFeature.intent.component!!.className)
        val wallet = Robolectric.buildActivity(CardWalletActivity::class.java, toFeature.intent).setup().get()
        // the add form, once its presentation has come from the server
        assertTrue(awaited { wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) as? AddCardFragment2 } != null)

        // the feature finishes with the added card: the gateway closes and the caller gets it
        shadowOf(gateway).receiveResult(toFeature.intent, Activity.RESULT_OK, Intent().putExtra("cardGuid", "pan-1003-a"))
        assertTrue(gateway.isFinishing)
        assertEquals("pan-1003-a", awaited { result }!!.getString("cardGuid")) // once the user's cards are loaded again
    }
}
