package com.pelvinex.android.vmcp.mainmenu.views

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentData
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.locator.PayInStorePopupFragment
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vmcp.activities.SettingsActivity
import com.pelvinex.app.vbaagent.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The home dashboard under the manifest's Application (its screens' injectors need its Dagger graph),
 * for alex.morgan signed in at the stand-in server, whose cards the session holds as the card list loaded them.
 * Opened as the sign-in screen opens it, the carousel has a page per card of the server, each page shows the
 * card's tiles, and the drawer's Settings opens the settings screen.
 * Opened as the add-card screen opens it after a card was added, the carousel turns to that card and the
 * pay-in-store set-up is offered; "Maybe later" closes the offer.
 */
@RunWith(RobolectricTestRunner::class)
class MainMenuActivityTest {

    @Before
    fun setUp() { // a fresh process opens the app's primary store anew (its in-memory values outlive a test otherwise)
        AppBootstrap::class.java.getDeclaredField("primaryService").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() { // the app's state outlives a test, as its process would
        AppState.getInstance().cache.clearAll()
        AppState.getInstance().sessionStore.request?.accessToken = null
    }

    private fun signedInDashboard(intent: (android.content.Context) -> Intent, check: (MainMenuActivity) -> Unit) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            // the user's cards as the app's card list (paymentInstruments/v2) hands them to the session's card store;
            // the app's own loader looks the list up under a hidden key, so it is read here with the app's types
            val list = session.modules.provideGetCardService(session.retrofit)
                .getCards(session.identity.accessToken, session.identity.externalAppId, session.userId).execute().body()!!
            AppState.getInstance().cache.addInstruments(
                *CardDataManager().deserialize<PaymentInstrumentData>(list, PaymentInstrumentData::class.java).instruments())
            val controller = Robolectric.buildActivity(MainMenuActivity::class.java, intent(RuntimeEnvironment.getApplication())).setup()
            shadowOf(Looper.getMainLooper()).idle()
            check(controller.get())
        }
    }

    private fun pages(menu: MainMenuActivity) = menu.supportFragmentManager.fragments.filterIsInstance<MainMenuFragment>()

    @Test
    fun signedInUserSeesACarouselPageWithTilesPerCardAndADrawerThatOpensSettings() {
        // BaseLoginActivity.navigateToMainMenuScreen
        signedInDashboard({ MainMenuActivity.createIntent(it).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }) { menu ->
            assertEquals(2, menu.cardsViewPager.adapter!!.count)
            assertEquals(listOf("pan-1001-a", "pan-1001-b"), pages(menu).map { it.manager.defaultCardId })
            pages(menu).forEach { page ->
                assertTrue(page.manager.menuItems.isNotEmpty())
                assertEquals(page.manager.menuItems.size, page.cardDetails.itemCount)
            }
            assertEquals(0, menu.cardsViewPager.currentItem)

            val drawer = menu.findViewById<ViewGroup>(R.id.llNavMenuItems)!!
            val settings = (0 until drawer.childCount).map { drawer.getChildAt(it) }
                .single { texts(it).contains(menu.getString(R.string.nav_settings)) }
            assertTrue(texts(drawer).contains(menu.getString(R.string.nav_signout)))
            settings.performClick()
            assertEquals(SettingsActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun addedCardIsShownWithThePayInStoreSetUpOffer() {
        // AddCardActivity.launchMainMenu: the added card's id under the card-id extra (a hidden name; both sides get "")
        signedInDashboard({ Intent(it, MainMenuActivity::class.java).putExtra("", "pan-1001-b") }) { menu ->
            assertEquals(1, menu.cardsViewPager.currentItem)
            val offer = menu.supportFragmentManager.fragments.filterIsInstance<PayInStorePopupFragment>().single()
            assertTrue((offer as DialogFragment).dialog!!.isShowing)

            offer.requireView().findViewById<View>(R.id.tvdontAskAgain)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(menu.supportFragmentManager.fragments.none { it is PayInStorePopupFragment })
        }
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
