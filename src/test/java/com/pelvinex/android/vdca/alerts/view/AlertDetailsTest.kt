package com.pelvinex.android.vdca.alerts.view

import android.app.Application
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.network.services.alerts.AlertServiceImpl_Factory
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.alerts.UnusualActivityViewModel
import com.pelvinex.android.vdca.app.by.ContactEvent
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl
import com.pelvinex.android.vdca.app.injection.ServiceLocatorInjector
import com.pelvinex.android.vdca.app.wallet.WalletViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Card alerts (job 45), the alert detail screen: AlertDetailsFragment's UnusualActivityViewModel (joined to the card
 * repository and the alert service of the app's service locator, as its injector joins them) loads the card's alerts
 * from the stand-in server and saves an alert sent to the user's e-mail there. (The alerts list before it loads through
 * the ServiceContext services, which need the device's crypto client: not reachable here.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class AlertDetailsTest {

    @Test
    fun alertSentToTheEmailIsSavedAtTheServer() {
        SignedIn.server().start().use { server ->
            val session = SignedIn(server)
            val alerts = AlertServiceImpl_Factory.newInstance(session.modules.provideAlertService(session.retrofit), session.identity)
            val locator = ServiceLocatorImpl()
            ServiceLocatorInjector.injectAlertsService(locator) { alerts }
            val cards = WalletViewModel(locator, session.identity)
            val profile = SignedIn.await(cards.getContact("pan-1001-a")).data!!
            val declined = profile.getServiceOfferings().single { it.getOfferingCode() == "CARD_DECLINED" }
            val email = profile.getContacts().single { it.contactId == "c-1001-e" }

            val viewModel = UnusualActivityViewModel(cards, ResourceHelper(RuntimeEnvironment.getApplication()))
            viewModel.getLazyCardList().observeForever { } // the screen observes the card
            viewModel.setSelectedCardId("pan-1001-a", declined)
            viewModel.loadData()
            viewModel.processAlerts(true, listOf(email), false, FlowName.MANAGE_ALERTS, "")

            assertTrue(SignedIn.await(viewModel.getSnackbarLiveData()) is ContactEvent.Success)
            val stored = SignedIn.await(alerts.getAlerts("pan-1001-a", emptyMap())).data!!
            val saved = cards.deserialize<CardProfile>(stored, CardProfile::class.java)
            val offering = saved.getServiceOfferings().single { it.getOfferingCode() == "CARD_DECLINED" }
            assertEquals(listOf("c-1001-e"), offering.getContactOfferings().map { it.getContactId() })
        }
    }
}
