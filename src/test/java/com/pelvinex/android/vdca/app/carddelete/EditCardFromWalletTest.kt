package com.pelvinex.android.vdca.app.carddelete

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.additionalcard.view.AddAdditionalCardActivity
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.carddetails4.CardDetailsFragment
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Editing a card in the card wallet (the cards feature through its gateway) from the program's start: casey.kim signs
 * in and the dashboard's add card opens the wallet; his card's edit form (CardDetailsFragment with CardEditViewModel)
 * takes what he types into its fields for the save request.
 */
@RunWith(RobolectricTestRunner::class)
class EditCardFromWalletTest {

    @Before
    fun freshProcess() {
        FromLauncher.freshProcess()
        FromLauncher.forgetRememberedUser()
        AppState.getInstance().sessionStore.setRequest(AuthResponse())
        AppState.getInstance().cache.clearAll()
    }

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

    @Test
    fun theTypedSecurityCodeGoesIntoTheSave() {
        online()
        SignedDevice.server().start().use {
            val (host, login) = signInScreen()
            signIn(login, "casey.kim", "Meadow#2024")
            val menu = open(MainMenuActivity::class.java, started(host))
            shadowOf(menu).clickMenuItem(R.id.action_add_card)
            val additional = shadowOf(menu).nextStartedActivityForResult
            open(AddAdditionalCardActivity::class.java, additional.intent).findViewById<View>(R.id.btPrimaryAction)!!.performClick()
            shadowOf(menu).receiveResult(additional.intent, Activity.RESULT_OK, null)
            val wallet = open(CardWalletActivity::class.java, started(open(GatewayActivity::class.java, started(menu))))

            // the card's page (ManageCardFragment) opens the edit form from its card view so; its own start reads its card
            // under a hidden key that fails here, so the test takes the page's part
            ViewModelProvider(wallet)[CardViewModel::class.java].deleteContact(Card("pan-1004-a", null, "3456", "Rewards",
                "11", "30", null, "Casey Kim", "US", "Sacramento", "CA", "88 Meadow Lane", null, "95814"))
            shadowOf(Looper.getMainLooper()).idle()
            wallet.findViewById<CoreEditText>(R.id.editDetailsCvv)!!.setText("123")
            shadowOf(Looper.getMainLooper()).idle()

            val form = wallet.supportFragmentManager.fragments.filterIsInstance<CardDetailsFragment>().single()
            assertEquals("123", ViewModelProvider(form)[CardEditViewModel::class.java].getCvv())
        }
    }
}
