package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tapandpay.TapAndPay
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.deeplink.DeepLinkActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vdca.app.framework.NotificationLauncherTest
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.shown
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.pushprovisioning.linkoptions.view.AddToWalletPayFragment
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsActivity
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.pushprovisioning.linkoptions.view.LinkCardOptionsFragment
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SamsungWallet
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboIntentSender
import org.robolectric.shadows.ShadowDialog

/**
 * Linking a card to a wallet from the launcher: the Link Card tile of casey.kim's card page opens the link
 * options screen for the card, which lists the wallets that the stand-in offers for it; choosing Google Pay opens its
 * add-to-wallet page, whose consent pushes the card to the device's Google wallet (the stand-in's eligibility check,
 * then the wallet's tokenization) and the screen reports it linked; Samsung Pay's adds it to Samsung Pay. The link-card
 * offer that follows an added card (LinkCardLauncher.launchLinkCardWelcome) opens the same screen on Link Card; Maybe
 * later leaves the card unlinked. A card already in a wallet is not offered.
 */
@RunWith(RobolectricTestRunner::class)
class LinkCardLauncherTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetTheSession()

    /** The dashboard's link-card offer for the added card, with its button tapped; the dashboard gets its answer. */
    private fun answerTheOffer(menu: Activity, button: Int) {
        while (shadowOf(menu).nextStartedActivityForResult != null) Unit // what the way to the dashboard started
        LinkCardLauncher.launchLinkCardWelcome(menu, LinkCardLauncher.findEligibleInstrument(true, "pan-1004-a"))
        val welcome = shadowOf(menu).nextStartedActivityForResult
        val offer = open(welcome.intent)
        shown(offer, offer.getString(button)).single().performClick()
        assertTrue(offer.isFinishing)
        shadowOf(menu).receiveResult(welcome.intent, shadowOf(offer).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Samsung Pay is installed and set up on the device; the count of the cards that it holds. */
    private fun samsungPaySetUp(menu: Activity): Int {
        shadowOf(menu.packageManager).installPackage(PackageInfo().apply { packageName = "com.samsung.android.spay" })
        SamsungPay(menu).activateSamsungPay()
        return SamsungWallet.get().cards().size
    }

    /** Samsung Pay's row of the options screen, Add to Samsung Pay and Yes: Samsung Pay holds one more card, the card. */
    private fun addToSamsungPay(options: AppCompatActivity, cards: Int) {
        awaited { shown(options, "Samsung Pay").takeIf { it.isNotEmpty() } }!!.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        options.findViewById<View>(R.id.activity_add_to_samsung_pay_button)!!.apply { assertTrue(isEnabled) }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val card = awaited { SamsungWallet.get().cards().drop(cards).singleOrNull() }!!
        assertEquals("VI", card.cardInfo.getString(CardManager.EXTRA_TOKENIZATION_PROVIDER))
    }

    /** Google Pay, then Samsung Pay on the same options screen (both set up): each wallet chosen gets the card, Samsung Pay with no Google push. */
    @Test
    @Config(shadows = [NotificationLauncherTest.PlayServicesOnTheDevice::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun linkCardOpensTheCardsWalletsAndGooglePayThenSamsungPayProvisionTheCard() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            while (shadowOf(menu).nextStartedActivityForResult != null) Unit // what the way to the dashboard started
            val cards = samsungPaySetUp(menu)
            FromLauncher.tapTile(menu, "pan-1004-a", R.string.nav_link_card)
            val started = shadowOf(menu).nextStartedActivityForResult
            assertEquals(2363, started.requestCode)
            assertEquals(LinkCardOptionsActivity::class.java.name, started.intent.component!!.className)
            val options = open(started.intent) as AppCompatActivity
            awaited { shown(options, "Samsung Pay").takeIf { it.isNotEmpty() } }!!
            shown(options, "Google Pay").single().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(options.supportFragmentManager.findFragmentById(R.id.fragment_container) is AddToWalletPayFragment)
            assertTrue(shown(options, options.getString(R.string.push_provisioning_add_to_google_pay_screen_title)).isNotEmpty())
            // on a device whose Google wallet is set up, Add to Google Pay and Yes to its consent push the card there
            val wallet = TapAndPay.getClient(options).apply { createWallet(options, 0) }
            options.findViewById<View>(R.id.activity_add_to_google_pay_button)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val headless = open(awaited { generateSequence { shadowOf(options.application).nextStartedActivity }
                .firstOrNull { it.component?.className == SpinnerActivity::class.java.name } }!!)
            val tokenize = awaited { shadowOf(headless).lastIntentSenderRequest }!! // the wallet's push tokenization
            shadowOf(headless).callOnActivityResult(tokenize.requestCode, Activity.RESULT_OK,
                shadowOf((tokenize.intentSender as RoboIntentSender).pendingIntent).savedIntent)
            assertEquals("3456", wallet.listTokens().result.single().fpanLastFour) // the wallet holds the card
            awaited { shadowOf(options).resultCode.takeIf { it == Activity.RESULT_OK } }!! // the card is linked
            assertTrue(options.supportFragmentManager.findFragmentById(R.id.fragment_container) is LinkCardOptionsFragment)
            addToSamsungPay(options, cards)
            assertTrue(generateSequence { shadowOf(options.application).nextStartedActivity } // no Google push
                .none { it.component?.className == SpinnerActivity::class.java.name })
        }
    }

    /** On a device without Play services whose Samsung Pay is set up, Samsung Pay's page adds the card to Samsung Pay. */
    @Test
    fun samsungPayProvisionsTheCardThroughTheSamsungWallet() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            while (shadowOf(menu).nextStartedActivityForResult != null) Unit // what the way to the dashboard started
            val cards = samsungPaySetUp(menu)
            FromLauncher.tapTile(menu, "pan-1004-a", R.string.nav_link_card)
            val options = open(shadowOf(menu).nextStartedActivityForResult.intent) as AppCompatActivity
            addToSamsungPay(options, cards)
            awaited { shadowOf(options).resultCode.takeIf { it == Activity.RESULT_OK } }!! // the card is linked
        }
    }

    @Test
    fun theOfferOpensTheCardsWalletsOnLinkCardAndMaybeLaterLeavesTheCardUnlinked() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            answerTheOffer(menu, R.string.maybe_later)
            assertNull(shadowOf(menu).nextStartedActivityForResult) // no link options screen
            answerTheOffer(menu, R.string.in_app_message_link_card_action_text)
            assertEquals(LinkCardOptionsActivity::class.java.name, awaited { shadowOf(menu).nextStartedActivityForResult }!!.intent.component!!.className)
        }
    }

    @Test
    fun cardAlreadyInAWalletIsNotOffered() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            while (shadowOf(menu).nextStartedActivityForResult != null) Unit // what the way to the dashboard started
            val card = AppState.getInstance().cache.getInstrument("pan-1004-a") // the card as a wallet already holds it
            PaymentInstrument::class.java.getDeclaredField("oemPayEnabled").apply { isAccessible = true }.setBoolean(card, true)
            LinkCardLauncher.launchLinkCardWelcome(menu, LinkCardLauncher.findEligibleInstrument(true, "pan-1004-a"))
            assertNull(shadowOf(menu).nextStartedActivityForResult) // no link-card offer
        }
    }

    /** A link to Google Pay's linking, opened before the sign-in, is kept for it; the dashboard then routes it to the card's options. */
    @Test
    fun linkCardFromALinkOpensTheCardsWallets() {
        online()
        SignedDevice.server().start().use {
            signInScreen() // the app has started
            val link = open(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.test/app/GOOGLE_PAY_PUSH_PROVISION"),
                RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java))
            val (host, login) = signInScreen(started(link))
            signIn(login, "casey.kim", "Meadow#2024")
            val menu = open(awaited { shadowOf(host).nextStartedActivity?.takeIf { it.component!!.className == MainMenuActivity::class.java.name } }!!)
            val started = awaited { generateSequence { shadowOf(menu).nextStartedActivityForResult?.intent } // MenuRouter's link-card route
                .firstOrNull { it.component?.className == LinkCardOptionsActivity::class.java.name } }!!
            assertEquals(LinkCardOptionsActivity::class.java.name, started.component!!.className)
            assertEquals("pan-1004-a", started.getParcelableExtra<PushProvisionConfiguration>(
                menu.getString(R.string.link_card_configuration_extra))!!.paymentInstrument.panGuid)
            val options = open(started)
            awaited { shown(options, "Samsung Pay").takeIf { it.isNotEmpty() } }!!
            assertTrue(shown(options, "Google Pay").isNotEmpty())
        }
    }
}
