package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.oid.ErrorType
import com.pelvinex.android.vdca.app.result.AlertStateStore
import com.pelvinex.android.vdca.app.result.ApiResult
import com.pelvinex.loginUi.FromLauncher.awaited
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Order insights as a fraud alert's purchase detail asks for them (AlertStateStore: the insights' presenter
 * without a local scenario, so OrderInsightsFetcher asks the servers): a purchase without a payload is refused before
 * any call, one whose payload the servers do not know is refused by them. (A seeded purchase's receipt shows in
 * ManageTransactionsLauncherTest's purchase detail.)
 */
@RunWith(RobolectricTestRunner::class)
class OrderInsightsFetcherTest {

    @Test
    fun aPurchaseWithoutKnownInsightsIsRefused() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server, "casey.kim", "Meadow#2024")
            fun refusal(payload: String): ErrorType {
                val store = AlertStateStore()
                runBlocking { store.fetchAlerts(payload) }
                return awaited { store.internalState.value as? ApiResult.ErrorResult }!!.response.type
            }

            assertEquals(ErrorType.InvalidPayload, refusal(""))
            assertEquals(ErrorType.ApiError, refusal("oid-unknown"))
        }
    }
}
