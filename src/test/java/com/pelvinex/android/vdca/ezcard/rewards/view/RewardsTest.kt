package com.pelvinex.android.vdca.ezcard.rewards.view

import android.app.Application
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.balance.BalanceLoader
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.formatting.DetailMapper
import com.pelvinex.android.vdca.app.rewards.RewardsPresenter
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Rewards balance (job 48): RewardsFragment's RewardsPresenter (built as its injector builds it, with the screen's
 * ApiClient) loads the card's points through contacts2.RewardsFetcher, a signed ServiceContext service, from the
 * stand-in server; a card that earns no points shows the technical error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardsTest {

    /** What RewardsFragment shows, as RewardsView calls it. */
    private class Screen(private val card: String) : RewardsView {
        var content = false
        var drawn = false // the last rows are set: the whole answer was shown
        var error: String? = null
        override fun showLoading() {}
        override fun showContent() { content = true }
        override fun getTitle() = card
        override fun showAvailablePoints() {}
        override fun showError(errorMessage: String) { error = errorMessage }
        override fun hideRedeemButton() {}
        override fun showRedeemButton() {}
        override fun clearExpirationDate() {}
        override fun setExpirationDate(expirationDate: String, a11yExpirationDate: String) {}
        override fun setEarnedPoints() {}
        override fun clearEarnedPoints() {}
        override fun hideEarnedPoints() {}
        override fun showEarnedPoints(rewardsEarnedPoints: String, a11yPointsDescription: String) {}
        override fun showRedeemedPoints(rewardsRedeemedPoints: String, a11yPointsDescription: String) { drawn = true }
        override fun hideRedeemedPoints() { drawn = true }
        override fun clearRedeemedPoints() {}
        override fun setRedeemedPoints() {}
    }

    @Test
    fun theCardsPointsAreShownAndAnUnknownCardShowsTheError() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server, "casey.kim", "Meadow#2024")
            val context = RuntimeEnvironment.getApplication()
            fun open(card: String): Pair<Screen, RewardsPresenter> {
                val screen = Screen(card)
                val presenter = RewardsPresenter(ResourceHelper(context), DigitalIssuanceNavigator(context), DetailMapper(), BalanceLoader())
                presenter.handleAction(ApiClient())
                presenter.attachView(screen)
                presenter.onResume()
                SignedIn.idleUntil { screen.drawn || screen.error != null }
                return screen to presenter
            }

            val (shown, presenter) = open("pan-1004-a")
            assertTrue(shown.content && shown.drawn)
            assertEquals("12500", presenter.rewards.subtitle.filter { it.isDigit() }) // the server's available points

            assertEquals(context.getString(R.string.technical_error_message), open("pan-none").first.error)
        }
    }
}
