package com.pelvinex.android.vdca.ezcard.rewards.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rewards from the launcher: the Rewards tile of casey.kim's card page opens the screen for the card; the screen
 * shows the card's name and its points and dates from the stand-in, and Redeem opens the rewards page. A card that earns no points
 * (it has no Rewards tile: its screen opened with the tile's intent) shows the technical error and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun showsTheCardsPointsAndRedeemOpensTheRewardsPage() {
        online()
        SignedDevice.server().start().use {
            val menu = dashboard()!!
            val screen = fromTile(menu, "pan-1004-a", R.string.rewards_title)
            val available = awaited { screen.findViewById<TextView>(R.id.tvAvailablePointsVal)!!.text.toString().takeIf { it.isNotEmpty() } }!!
            assertEquals("Rewards", screen.findViewById<TextView>(R.id.tvCardTitleReward)!!.text.toString()) // the card's nickname
            assertEquals("12500", available.filter { it.isDigit() }) // the stand-in's available points
            // the expiry line and the date ranges of the earned and redeemed points, from the stand-in's dates
            assertEquals(listOf(screen.getString(R.string.reward_points_begin_expiring) + " 12/31/24", "1/1/24 - 5/1/24", "1/1/24 - 5/1/24"),
                listOf(R.id.tvExpirationDate, R.id.tvEarnedPointsDate, R.id.tvRedeemedPointsDate).map { screen.findViewById<TextView>(it)!!.text.toString() })

            screen.findViewById<View>(R.id.rewardsPrimaryAction)!!.also { assertTrue(it.isShown) }.performClick()
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(screen.getString(R.string.rewards_url), page.dataString)

            val none = open(RewardsActivity.createIntent(menu, Bundle().apply { putString(RewardsActivity.KEY_PAN_GUID, "pan-none") }))
            assertTrue(awaited { none.takeIf { it.isFinishing } } != null)
        }
    }
}
