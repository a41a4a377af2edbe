package com.pelvinex.android.vdca.app.viva

import android.app.Activity
import android.app.Application
import com.pelvinex.android.vdca.app.di4.ActivityHost
import com.pelvinex.android.vdca.app.di4.FraudAlertsGateway
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.ManageTransactionsActivity
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFATransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 68: a fraud alert's case is handed to the fraud-alerts flow through the launcher the LauncherFactory gives; it
 * opens the manage-transactions screen with the case's transactions. (The screen's Compose graph cannot be drawn here:
 * its destinations' routes are hidden strings, so every route is empty and the navigation host refuses them.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole yet
class ManageTransactionsLauncherTest {

    @Test
    fun launchOpensTheManageTransactionsScreenWithTheCase() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val case = VFAGetFraudDetailsResponse("1234", "VISA", "case-1", false, listOf(VFATransaction("t-1", 42.5,
            "2026-12-17T10:00:00Z", "Corner Cafe", "Austin", "TX", "US", "PENDING", "USD", null, null)), null)
        val input = VisaVivaInput(object : ActivityHost {
            override fun getActivity(): Activity = host
            override fun getGateway() = object : FraudAlertsGateway {
                override suspend fun submitRequest(p0: VFAReportFraudDetailsRequest?): VFAReportFraudDetailsResponse = error("not reached")
            }
        }, StartData("Card", "", "en", case, false))

        val flow = CoroutineScope(Dispatchers.Unconfined).launch { LauncherFactory.createLauncher().launch(input) }

        val started = shadowOf(host).nextStartedActivity
        assertEquals(ManageTransactionsActivity::class.java.name, started.component!!.className)
        val shown = started.extras!!.getParcelable<VFAGetFraudDetailsResponse>(ManageTransactionsActivity.FRAUD_DETAILS_RESPONSE)!!
        assertEquals("Corner Cafe", shown.transactions.single().merchantName)
        assertEquals("case-1", shown.caseNumber)
        flow.cancel()
    }
}
