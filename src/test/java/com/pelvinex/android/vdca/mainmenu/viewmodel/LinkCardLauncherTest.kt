package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import android.app.Application
import android.widget.Button
import com.google.gson.Gson
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vmcp.mainmenu.views.LinkCardWelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * After a card is added the main menu offers to link it to a mobile wallet: a card that may be push-provisioned opens
 * the link-card welcome screen for a result, and "Link Card" there answers OK; a card already in a wallet is not offered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class LinkCardLauncherTest {

    @Before
    fun setUp() { // the context the Application hands AppBootstrap at start
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    private fun addedCard(inWallet: Boolean): PaymentInstrument {
        val card = Gson().fromJson("""{"cardId":"pan-1001-a","panGuid":"pan-1001-a","instrumentNumber":"4000001234561001",
            "oemPayEnabled":$inWallet,"cardFeatures":[{"featureCD":"GOOGLE_PAY_PUSH_PROVISION"}]}""", PaymentInstrument::class.java)
        AppState.getInstance().cache.addInstruments(card)
        AppState.getInstance().sessionStore.request.userGuid = "u-1001"
        return card
    }

    @Test
    fun addedCardOpensTheLinkCardOfferAndLinkCardAnswersOk() {
        addedCard(inWallet = false)
        val mainMenu = Robolectric.buildActivity(Activity::class.java).setup().get()

        LinkCardLauncher.launchLinkCardWelcome(mainMenu, LinkCardLauncher.findEligibleInstrument(true, "pan-1001-a"))

        val started = shadowOf(mainMenu).nextStartedActivityForResult
        assertEquals(2362, started.requestCode)
        assertEquals(LinkCardWelcomeActivity::class.java.name, started.intent.component!!.className)
        val offer = Robolectric.buildActivity(LinkCardWelcomeActivity::class.java, started.intent).setup().get()
        val buttons = (offer.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.view.ViewGroup)
            .let { root -> (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Button>() }
        buttons.first().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(offer).resultCode)
    }

    @Test
    fun cardAlreadyInAWalletIsNotOffered() {
        addedCard(inWallet = true)
        val mainMenu = Robolectric.buildActivity(Activity::class.java).setup().get()

        LinkCardLauncher.launchLinkCardWelcome(mainMenu, LinkCardLauncher.findEligibleInstrument(true, "pan-1001-a"))

        assertNull(shadowOf(mainMenu).nextStartedActivity)
    }
}
