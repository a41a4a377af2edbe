package com.pelvinex.mobileEnablement.featureModules.cardsFeature

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.viewpager.widget.ViewPager
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.mep.enrollment.AfterEnrollmentActivity
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.additionalcard.view.AddAdditionalCardActivity
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cards2.PaymentInstrument2
import com.pelvinex.android.vdca.app.carddetails4.AddCardFragment2
import com.pelvinex.android.vdca.app.carddetails4.MepEnrollCompleteFragment
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment
import com.pelvinex.app.vbaagent.R
import com.pelvinex.enrollUi.EnrollActivity
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.click
import com.pelvinex.loginUi.FromLauncher.nodes
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget.BillingAddressLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Adding a card (the cards feature through its gateway) from the program's start: a user who has just signed up
 * goes on from the enrolment to the card wallet's add form and adds an issued card that no enrolled user holds
 * (u-1005's), which the stand-in then moves to the user; the dashboard's add card opens the same form, which refuses a
 * wrong security code, and a card added there ends on the dashboard with the new card.
 */
@RunWith(RobolectricTestRunner::class)
class AddCardFromLauncherTest {

    // no one has signed in on this device yet (the sign-in screen would sign the remembered user in)
    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
        AppState.getInstance().sessionStore.setRequest(AuthResponse())
        AppState.getInstance().cache.clearAll() // the cards of an earlier test's sign-in outlive it, as in one process
    }

    // the signed-in session that the enrolment's sign-in enabled and its cards outlive the test, as in one process
    @After
    fun forgetTheUser() {
        FromLauncher.forgetRememberedUser()
        AppState.getInstance().setEnabled(false)
        AppState.getInstance().cache.clearAll()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The card wallet that the gateway opens, once its add form has come from the server. */
    private fun addForm(gateway: GatewayActivity): CardWalletActivity {
        val wallet = open(CardWalletActivity::class.java, started(gateway))
        assertTrue(awaited { wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) as? AddCardFragment2 } != null)
        return wallet
    }

    private fun addCard(wallet: Activity, number: String, expiry: String, securityCode: String) {
        wallet.findViewById<TextView>(R.id.editAddCardNumber)!!.text = number
        wallet.findViewById<TextView>(R.id.editAddExpires)!!.text = expiry
        wallet.findViewById<TextView>(R.id.editAddCvv)!!.text = securityCode
        shadowOf(Looper.getMainLooper()).idle()
        wallet.findViewById<View>(R.id.btnAddContinue)!!.performClick()
    }

    @Test
    fun aNewUserAddsACardAfterTheEnrolmentAndThenSignsInToIt() {
        online()
        SignedDevice.server().start().use { server ->
            val (host, login) = signInScreen()
            awaited { nodes(login).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size >= 2 } }
            click(login, login.getString(R.string.mep_signin_mep_si_bt_signup))
            val options = open(EnrollmentOptionsActivity::class.java, started(host))
            options.findViewById<View>(R.id.cvCardOption)!!.performClick()
            val form = open(EnrollActivity::class.java, started(options))
            val fields = awaited { nodes(form).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.takeIf { it.size == 5 } }!!
            listOf("Morgan", "Ellis", "morgan.ellis@example.test", "morgan.ellis", "Canyon#2025")
                .forEachIndexed { i, value -> fields[i].config[SemanticsActions.SetText].action!!(AnnotatedString(value)) }
            nodes(form).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!()
            shadowOf(Looper.getMainLooper()).idle()
            click(form, form.getString(R.string.mcoe_common_bt_continue))
            val after = open(AfterEnrollmentActivity::class.java, started(options, 15_000))

            val wallet = addForm(open(GatewayActivity::class.java, started(after)))
            addCard(wallet, "4000007654321014", "03/30", "614")
            assertTrue(awaited { wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MepEnrollCompleteFragment } != null)
            assertEquals(wallet.getString(R.string.mep_card_di_welcome, "Morgan"), wallet.findViewById<TextView>(R.id.textCompleteLine1)!!.text.toString())
            assertEquals(AppState.getInstance().cache.getUserId(), server.holderOf("4000007654321014")) // the new user's
            wallet.onBackPressed() // the wallet hands the added card back through the gateway
            assertEquals(Activity.RESULT_OK, awaited { shadowOf(wallet).resultCode.takeIf { wallet.isFinishing } })

            val (again, login2) = signInScreen()
            signIn(login2, "morgan.ellis", "Canyon#2025")
            open(MainMenuActivity::class.java, started(again)) // the dashboard with the card, not the add-card step
        }
    }

    /** casey.kim's dashboard, the gateway that its add card opens (after "Got it") and the gateway's add form. */
    private fun fromTheDashboard(): Triple<MainMenuActivity, GatewayActivity, CardWalletActivity> {
        val (host, login) = signInScreen()
        signIn(login, "casey.kim", "Meadow#2024")
        val menu = open(MainMenuActivity::class.java, started(host))
        shadowOf(menu).clickMenuItem(R.id.action_add_card)
        val additional = shadowOf(menu).nextStartedActivityForResult
        open(AddAdditionalCardActivity::class.java, additional.intent).findViewById<View>(R.id.btPrimaryAction)!!.performClick()
        shadowOf(menu).receiveResult(additional.intent, Activity.RESULT_OK, null)
        val gateway = open(GatewayActivity::class.java, started(menu))
        return Triple(menu, gateway, addForm(gateway))
    }

    @Test
    fun aCardAddedFromTheDashboardWelcomesTheUserAndEndsOnTheDashboardWithIt() {
        online()
        SignedDevice.server().start().use {
            val (menu, gateway, wallet) = fromTheDashboard()
            addCard(wallet, "4000007654321014", "03/30", "614")
            assertTrue(awaited { wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MepEnrollCompleteFragment } != null)
            assertEquals(wallet.getString(R.string.mep_card_di_welcome, "Casey"), wallet.findViewById<TextView>(R.id.textCompleteLine1)!!.text.toString())
            // Next hands the added card through the gateway back to the dashboard, which shows its page
            wallet.findViewById<View>(R.id.btnCompleteNext)!!.performClick()
            assertEquals(Activity.RESULT_OK, awaited { shadowOf(wallet).resultCode.takeIf { wallet.isFinishing } })
            shadowOf(gateway).receiveResult(wallet.intent, Activity.RESULT_OK, shadowOf(wallet).resultIntent)
            val pager = menu.findViewById<ViewPager>(R.id.cards_viewpager)!!
            assertEquals(2, awaited { pager.adapter!!.count.takeIf { it == 2 } })
            assertEquals("pan-1005-a", MainMenuFragment.getTagMatcher(menu.supportFragmentManager.fragments
                .filterIsInstance<MainMenuFragment>().single { it.isMenuVisible }))
        }
    }

    // the instrument that the add form sends: its text (logs, crash reports) shows neither the number nor the code
    @Test
    fun anAddedInstrumentsTextShowsNeitherItsCardNumberNorItsSecurityCode() {
        val text = PaymentInstrument2(accountNumber = "4000007654321014", cvv = "999",
            accountNumberLastFourDigits = "1014").toString()
        assertFalse(text, text.contains("4000007654321014") || text.contains("999"))
        assertTrue(text, text.contains("accountNumberLastFourDigits=1014"))
    }

    @Test
    fun theDashboardsAddCardOpensTheSameFormWhichRefusesAWrongSecurityCode() {
        online()
        SignedDevice.server().start().use { server ->
            val wallet = fromTheDashboard().third
            addCard(wallet, "4000007654321014", "03/30", "999")
            // the server's reason is read under a hidden key, so the app shows its own technical error
            assertEquals(wallet.getString(R.string.technical_error_message),
                awaited { wallet.findViewById<TextView>(R.id.gsm_message_text_view)?.text?.toString()?.ifEmpty { null } })
            assertTrue(wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) is AddCardFragment2)

            // a finger on Continue takes the focus from the security code's field (and hides the keyboard)
            val code = wallet.findViewById<View>(R.id.editAddCvv)!!.apply { requestFocus() }
            shadowOf(wallet).setCurrentFocus(code) // Robolectric's activity reports only the focus that it is told
            val at = IntArray(2).also { wallet.findViewById<View>(R.id.btnAddContinue)!!.getLocationOnScreen(it) }
            wallet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1f, at[1] + 1f, 0))
            assertFalse(code.isFocused)
            // the billing address's fields sit in no CoreTextInputLayout: a touch's rect queries on them return
            val city = wallet.findViewById<BillingAddressLayout>(R.id.layoutAddBillingAddress)!!.editCity!!
            Rect().also { city.getGlobalVisibleRect(it); city.getFocusedRect(it) }
            // back runs the wallet's and the form's back without a throw: the form, which shows no toolbar, keeps the user
            wallet.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(wallet.supportFragmentManager.findFragmentById(R.id.fragment_container) is AddCardFragment2)
            assertEquals("u-1005", server.holderOf("4000007654321014"))
        }
    }
}
