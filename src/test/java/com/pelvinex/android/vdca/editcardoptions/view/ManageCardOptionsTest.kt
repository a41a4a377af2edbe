package com.pelvinex.android.vdca.editcardoptions.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.AddActivateCardActivity
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInformationActivity
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.view.VDCBaseSpinnerActivity
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.view.VDCCardDetailsActivity
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.fromTile
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The card options hub from the launcher: casey.kim signs in and her card page's Manage Card tile opens the hub for
 * the card. It lists a labelled row for each option that the card offers; Delete card
 * deletes the card at the stand-in once the user says Yes, Review card details shows the card's number and its own
 * nickname without an error, refuses another card's nickname and saves a new one there (alex.morgan's debit card),
 * Direct deposit shows the card's account and routing numbers under their headings, and the
 * card-details SDK's row shows the card's full number from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ManageCardOptionsTest {
    private val pan = "4111110000003456"

    // the user signed in here is remembered by the device, and the sign-in screen would sign the remembered user in
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
    }

    @After
    fun forgetTheUser() {
        FromLauncher.forgetRememberedUser()
        AlertUtils.showMessages(null) // drops the "card updated" message kept for the dashboard
    }

    @Test
    fun hubListsTheCardsOptionsAndDeletesTheCardOnYes() {
        online()
        SignedDevice.server().start().use { server ->
            val hub = hub()
            // the card has a number (shown by the card-details SDK too), a deposit account and PIN management; the
            // sign-in enabled the session, so none is greyed
            assertEquals(listOf(R.string.edit_card_options_card_number, R.string.edit_card_options_card_number,
                R.string.edit_card_options_direct_deposit_information,
                R.string.edit_card_options_review_card_details, R.string.edit_card_options_manage_pin,
                R.string.edit_card_options_delete_card).map(hub::getString), shown(hub).map { it.text.toString() })
            assertTrue(shown(hub).all { it.isEnabled })

            answer(hub, DialogInterface.BUTTON_NEGATIVE)
            assertNull(started(hub, 1_000))
            assertEquals("u-1004", server.holderOf(pan))
            answer(hub, DialogInterface.BUTTON_POSITIVE)
            val next = open(started(hub)!!)
            assertTrue(next is AddActivateCardActivity)
            assertEquals(next.getString(R.string.message_card_deleted),
                awaited { next.findViewById<TextView>(R.id.gsm_message_text_view)?.text?.toString() })
            assertNull(server.holderOf(pan))
        }
    }

    @Test
    fun reviewCardDetailsShowsTheNumberAndSavesANewNickname() {
        online()
        SignedDevice.server().start().use { server ->
            val debit = "4111110000005678" // alex.morgan's debit card "Travel"; his other card is "Everyday"
            val review = tap(hub("alex.morgan", "Sunrise#2024", "pan-1001-b"), R.id.edit_card_options_review_card_container)
            assertTrue(review is ReviewCardDetailActivity)
            assertEquals(review.getString(R.string.cbp_edit_details_card_number, "5678"),
                review.findViewById<TextView>(R.id.tvCreditCardNumber)!!.text.toString())
            val nickname = review.findViewById<EditText>(R.id.etCardNickName)!!
            assertEquals("Travel", nickname.text.toString())
            assertNull(nickname.error) // the card's own nickname

            save(review, "Everyday") // another card's: refused on the field, nothing sent
            assertEquals(review.getString(R.string.mpi_error_card_nickname_not_unique), nickname.error?.toString())
            save(review, "") // the stand-in refuses an empty nickname and the screen stays
            assertNull(awaited(3_000) { review.isFinishing.takeIf { it } })
            assertEquals("Travel", server.nickname(debit))
            save(review, "Groceries")
            assertTrue(awaited { review.isFinishing.takeIf { it } } == true)
            assertEquals("Groceries", server.nickname(debit))
        }
    }

    @Test
    fun directDepositShowsTheAccountAndRoutingNumbersUnderTheirHeadings() {
        online()
        SignedDevice.server().start().use {
            val deposit = tap(hub(), R.id.edit_card_options_direct_deposit_container)
            assertTrue(deposit is DirectDepositInformationActivity)
            awaited { deposit.findViewById<TextView>(R.id.dda_routing_number_text_view)!!.text.toString().ifEmpty { null } }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(deposit.getString(R.string.dda_account_number), "9000034567",
                deposit.getString(R.string.dda_routing_number), "123456780"), shown(deposit).map { it.text.toString() })
        }
    }

    @Test
    fun sdkRowShowsTheCardsFullNumber() {
        online()
        SignedDevice.server().start().use {
            // the in-app core's session authorizes the device at the stand-in, whose nonce gets the card's payload; the
            // SDK's loading screen has the stand-in check it, and the payload's expanded display has the details screen
            // ask the stand-in for the card's details
            val hub = hub()
            FromLauncher.awaitInAppCoreStart()
            val spinner = tap(hub, R.id.edit_card_options_card_number_with_sdk_container, 90_000)
            assertTrue(spinner is VDCBaseSpinnerActivity)
            val details = open(started(spinner, 30_000)!!)
            assertTrue(details is VDCCardDetailsActivity)
            assertEquals(pan, awaited { details.findViewById<TextView>(R.id.vdcCardNumberValue)!!.text.toString().ifEmpty { null } })
        }
    }

    private fun hub(user: String = "casey.kim", password: String = "Meadow#2024", card: String = "pan-1004-a"): Activity {
        val (host, login) = signInScreen()
        signIn(login, user, password)
        val menu = open(started(host)!!)
        assertTrue(menu is MainMenuActivity)
        val hub = fromTile(menu, card, R.string.manage_card_label)
        // the state that shows the rows sets Delete card's last
        awaited { hub.findViewById<View>(R.id.edit_card_options_delete_card_container)!!.takeIf { it.isShown } }
        return hub
    }

    // the texts that show in the screen's fragment
    private fun shown(screen: Activity): List<TextView> = views(screen.findViewById(R.id.fragment_container)!!)
        .filterIsInstance<TextView>().filter { it.isShown && it.height > 0 && it.text.isNotEmpty() }

    // Delete card's row, then the answer on its dialog
    private fun answer(hub: Activity, button: Int) {
        hub.findViewById<View>(R.id.edit_card_options_delete_card_container)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(review: Activity, nickname: String) {
        review.findViewById<EditText>(R.id.etCardNickName)!!.setText(nickname)
        shadowOf(Looper.getMainLooper()).idle()
        review.findViewById<View>(R.id.btPrimaryAction)!!.performClick()
    }

    private fun tap(screen: Activity, id: Int, wait: Long = 8_000): Activity {
        // the rows are shown and enabled once the card's state has come in, later on a slow machine
        awaited { screen.findViewById<View>(id)!!.takeIf { it.isShown && it.isEnabled } }!!.performClick()
        return open(started(screen, wait)!!)
    }

    // starts the screen with the intent that its caller made, as Android would
    private fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}
