package com.pelvinex.android.vdca.receivemoney.view

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.dashboard
import com.pelvinex.loginUi.FromLauncher.fromDrawer
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.open
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.loginUi.FromLauncher.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Receive money from the launcher: alex.morgan -> the drawer's Settings -> Receive Money. The tutorial's
 * Continue looks up the user's phone alias at the stand-in and opens the receive-money screen (the name, the phone's last
 * digits, no card linked); a card chosen on Select Card (both of the user's cards listed) and linked there is the one
 * that the stand-in then answers, and the unlink there removes it. Maybe later closes the tutorial.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiveMoneyTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() = FromLauncher.forgetRememberedUser()

    @Test
    fun linksACardToThePhoneAndUnlinksIt() {
        online()
        SignedDevice.server().start().use {
            val settings = fromDrawer(dashboard("alex.morgan", "Sunrise#2024")!!, R.string.nav_settings)
            val later = tap(settings, R.id.tvReceiveMoneySettings)
            later.findViewById<View>(R.id.tvMaybeLater)!!.performClick()
            assertTrue(later.isFinishing)

            var receive = receiveMoney(settings)
            assertEquals(listOf("AM", "Alex M", "234"), listOf(R.id.tvNameInitials, R.id.tvContactName, R.id.tvMobileNumber).map { text(receive, it) })
            assertEquals(receive.getString(R.string.receive_money_no_alias_present_card_name), text(receive, R.id.tvCardName))

            // Select Card lists both cards; the chosen one (the second, Travel ...5678) comes back to the screen, Link Card links it
            val select = tap(receive, R.id.imgSelectCard)
            val cards = select.findViewById<RecyclerView>(R.id.rvCardList)!!
            assertEquals(2, cards.adapter!!.itemCount)
            cards.getChildAt(1).performClick()
            select.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            shadowOf(receive).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
            assertTrue(text(receive, R.id.tvCardName).endsWith("5678"))
            receive.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            assertTrue(awaited { receive.isFinishing.takeIf { it } } == true)

            // the stand-in answers the linked card; the unlink (Select Card's unlink, confirmed) removes it there
            receive = receiveMoney(settings)
            assertTrue(text(receive, R.id.tvCardName).endsWith("5678"))
            val linked = tap(receive, R.id.imgSelectCard)
            linked.findViewById<View>(R.id.layoutUnlinkCard)!!.also { assertTrue(it.isShown) }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(awaited { linked.isFinishing.takeIf { it } } == true)
            shadowOf(receive).receiveResult(linked.intent, shadowOf(linked).resultCode, shadowOf(linked).resultIntent)
            assertTrue(receive.isFinishing)
            assertEquals(receive.getString(R.string.receive_money_no_alias_present_card_name), text(receiveMoney(settings), R.id.tvCardName))
        }
    }

    // Settings' Receive Money -> the tutorial's Continue -> the receive-money screen, once the alias is looked up
    private fun receiveMoney(settings: Activity): Activity {
        val tutorial = tap(settings, R.id.tvReceiveMoneySettings)
        tutorial.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        return open(started(tutorial)!!)
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id)!!.text.toString()
}
