package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.featurefactory.ActivationScreenFactory
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureGateway.FeatureRegistrar
import com.pelvinex.mobileEnablement.featureGateway.buildGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Card eligibility, started through the feature gateway as the enrolment's feature is (CardEligibilityFeature
 * with the gateway context of the sign-in screen that the launcher opens), shows its screen. The card is checked at the
 * stand-in (resources/validation): a card that the issuer did not issue is refused with the app's message and the
 * screen stays; an issued card closes the screen and comes back as the gateway's result.
 */
@RunWith(RobolectricTestRunner::class)
class CardEligibilityTest {

    @Before
    fun freshProcess() = FromLauncher.freshProcess()

    @Test
    fun theCardIsCheckedAtTheServersAndAnIssuedOneComesBack() {
        online()
        SignedDevice.server().start().use {
            val (host, _) = signInScreen()
            val results = mutableListOf<Bundle>()
            val lifecycle = buildGateway {
                eventHandler = { (it as FeatureRegistrar).register(FeatureParams()) }
                restoreStateHandler = { results += it }
            }
            val gateway = ActivationScreenFactory.createGateway(host as AppCompatActivity)
            CardEligibilityFeature().resolve(gateway, lifecycle, null)
            val intent = awaited { shadowOf(host).nextStartedActivity }!!
            assertEquals(CardEligibilityActivity::class.java.name, intent.component!!.className)
            val screen = Robolectric.buildActivity(CardEligibilityActivity::class.java, intent).setup().get()

            enter(screen, "4999990000001234", "1128")
            click(screen, "Continue")
            val refusal = SdkSettings.getConfig(gateway).transform("")
            assertNotNull(awaited { texts(screen.window.decorView).takeIf { refusal in it } })
            assertFalse(screen.isFinishing)

            enter(screen, "4111110000003456", "1130")
            click(screen, "Continue")
            assertEquals("4111110000003456", awaited { results.firstOrNull() }!!.getString("cardNumber"))
            assertEquals(true, screen.isFinishing)
        }
    }

    private fun enter(screen: Activity, number: String, expiry: String) {
        val fields = awaited { nodes(screen).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size >= 2 } }!!
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(number))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString(expiry))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the screen's views (the app's status message is a view above the Compose content). */
    private fun texts(v: View): List<String> =
        listOfNotNull((v as? TextView)?.text?.toString()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
}
