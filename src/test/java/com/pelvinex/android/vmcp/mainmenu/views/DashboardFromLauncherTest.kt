package com.pelvinex.android.vmcp.mainmenu.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.cache.AppConfig
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: a seeded user signs in from the launcher and the dashboard that the sign-in opens
 * shows, below its toolbar, the card page with a tile per feature of the user's card, each with its own label; the
 * toolbar's button opens the drawer with its items, Accounts among them (the user's card is enabled).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardFromLauncherTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        // the issuer's linked apps that an earlier test gave the app's store outlive it too (they add a tile)
        listOf("primaryLinkedApps", "secondaryLinkedApps").forEach {
            (AppConfig::class.java.getDeclaredField(it).apply { isAccessible = true }.get(AppState.getInstance().localStore) as MutableMap<*, *>).clear()
        }
    }

    @Test
    fun signedInUserSeesTheCardPageWithItsTilesAndOpensTheDrawerFromTheToolbar() {
        online()
        SignedDevice.server().start().use {
            val (host, login) = signInScreen()
            signIn(login, "casey.kim", "Meadow#2024")
            val menu = Robolectric.buildActivity(MainMenuActivity::class.java, started(host)!!).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

            // each feature of the card that has a tile gives it (card controls, alerts, cardless ATM, linking to a wallet,
            // travel notices, history, rewards, payments, the issuer's own feature under its name), the issuer's linked apps
            // theirs, and manage card is always shown (pay in store only on a device with NFC)
            val toolbar = menu.findViewById<Toolbar>(R.id.toolbar)!!
            val pager = menu.findViewById<ViewPager>(R.id.cards_viewpager)!!
            assertTrue(toolbar.height > 0 && pager.height > 0)
            val tiles = views(pager).filterIsInstance<RecyclerView>().single()
            assertEquals(listOf(R.string.ctc_card_controls_title, R.string.alerts_title_text, R.string.cardless_atm_title,
                R.string.nav_link_card, R.string.vtns_travel_notices, R.string.th_menu_title, R.string.rewards_title,
                R.string.ez_payments_title).map(menu::getString) + "Offers" +
                listOf(R.string.ata_other_apps, R.string.manage_card_label).map(menu::getString),
                (0 until tiles.childCount).map { tiles.getChildAt(it) }.filter { it.height > 0 }
                    .map { it.findViewById<TextView>(R.id.tvMainMenuText)!!.text.toString() })

            val drawer = menu.findViewById<DrawerLayout>(R.id.drawer_layout)!!
            views(toolbar).filterIsInstance<ImageButton>().single { it.contentDescription == toolbar.navigationContentDescription }
                .performClick()
            // the drawer slides in as frames are drawn (the slide moves on in each frame's computeScroll)
            val screen = menu.window.decorView
            val frame = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
            assertTrue(awaited { screen.draw(frame); drawer.isDrawerOpen(GravityCompat.START).takeIf { it } } == true)
            val items = menu.findViewById<ViewGroup>(R.id.llNavMenuItems)!!
            assertTrue(items.isShown && items.height > 0)
            assertTrue(views(items).filterIsInstance<TextView>().filter { it.isShown && it.width > 0 && it.height > 0 }.map { it.text.toString() }
                .containsAll(listOf(R.string.nav_cards, R.string.nav_accounts, R.string.nav_settings, R.string.nav_signout).map(menu::getString)))
        }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
