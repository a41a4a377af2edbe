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
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.FromLauncher
import com.pelvinex.loginUi.FromLauncher.awaited
import com.pelvinex.loginUi.FromLauncher.online
import com.pelvinex.loginUi.FromLauncher.signIn
import com.pelvinex.loginUi.FromLauncher.signInScreen
import com.pelvinex.loginUi.FromLauncher.started
import com.pelvinex.mobileEnablement.featureGateway.GatewayActivity
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Deleting a card in the card wallet (the cards feature through its gateway) from the program's start: casey.kim signs
 * in and the dashboard's add card opens the wallet; his card's delete (CardDeleteViewModel, as the card's page
 * ManageCardFragment runs it) goes to the stand-in server, and the page's loading state ends when the answer has come.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteCardFromWalletTest {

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
    fun theLoadingStateEndsWhenTheDeletesAnswerHasCome() {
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

            // the card's page (ManageCardFragment) makes its delete model so; its own start reads its card under a hidden key that
            // fails here, so the test takes the page's part: the card, the loading state and the delete
            val model = ViewModelProvider(wallet)[CardDeleteViewModel::class.java]
            model.selectedCard = Card("pan-1004-a", null, "3456", "Rewards", "11", "30",
                null, "Casey Kim", "US", "Sacramento", "CA", "88 Meadow Lane", null, "95814")
            val loading = mutableListOf<Boolean>()
            model.setListener(object : CardDeleteViewModel.DeleteListener {
                override fun setLoading(isLoading: Boolean) { loading.add(isLoading) }
            })
            model.deleteCard()

            assertEquals(listOf(true, false), awaited { loading.toList().takeIf { it.size == 2 } })
        }
    }
}
