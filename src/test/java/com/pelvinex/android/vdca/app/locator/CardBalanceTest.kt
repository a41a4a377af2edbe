package com.pelvinex.android.vdca.app.locator

import android.app.Application
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.BalanceCallback
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Card balance (job 42): CardBalanceFragment's balance load (ActionFragment.showNotice -> AccountRequests.loadBalance in
 * the screen's ApiClient) asks the signed ServiceContext service contacts2.AccountsApi for the card's accounts at the
 * stand-in server (the available balance as the screen shows it) and keeps the answer in the session cache; an unknown
 * card reports the server's failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardBalanceTest {

    @Test
    fun theCardsAccountsAreLoadedAndCachedAndAnUnknownCardFails() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            fun load(card: String): Pair<CardBalance?, HttpResult?> {
                var loaded: CardBalance? = null
                var failed: HttpResult? = null
                var done = false
                AccountRequests.loadBalance(ApiClient(), card, true, false, object : BalanceCallback {
                    override fun onBalanceLoaded(cardBalance: CardBalance?) { loaded = cardBalance; done = true }
                    override fun onFailure(error: HttpResult?) { failed = error; done = true }
                })
                SignedIn.idleUntil { done }
                return loaded to failed
            }

            val balance = load("pan-1001-a").first!!
            val context = RuntimeEnvironment.getApplication()
            assertEquals("Everyday", balance.primaryAccount.accountName) // the card's account as the server keeps it
            assertEquals(context.getString(R.string.available_balance_with_amount, "1250.75"),
                balance.primaryAccount.getFormattedBalance(context, 0))
            assertSame(balance, AppState.getInstance().cache.getCardBalance("pan-1001-a"))

            assertEquals(404, (load("pan-none").second as HttpResult.Failure).code)
        }
    }
}
