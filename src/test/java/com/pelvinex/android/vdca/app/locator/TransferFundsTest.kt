package com.pelvinex.android.vdca.app.locator

import android.app.Application
import com.google.gson.JsonParser
import com.pelvinex.android.common.rest.model.loadtransferfunds.Amount
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFundsRequest
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.callback.StatusListener2
import com.pelvinex.android.vdca.app.callback.TransferFundsLauncher
import com.pelvinex.android.vdca.app.logging3.HttpResult
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Transfer funds (job 52): TransferFundsFragment's request (as its buildTransferRequest fills it from the two chosen
 * accounts) goes through ActionFragment's TransferFundsLauncher and the signed ServiceContext service
 * contacts2.AccountTransferRequest; the stand-in server moves the amount between the accounts, and refuses more than the
 * source account holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferFundsTest {

    private fun available(server: StubServer, userId: String, card: String): Double {
        val request = Request.Builder().url(server.baseUrl() + "dps/apps/a/users/$userId/paymentInstruments/$card/accounts")
            .header("Authorization", "Bearer " + AppState.getInstance().sessionStore.request.accessToken).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject["accounts"].asJsonArray[0].asJsonObject["availableBalance"].asDouble
    }

    @Test
    fun theAmountMovesBetweenTheAccountsAndTooMuchIsRefused() {
        SignedDevice.server().start().use { server ->
            val session = SignedDevice.signIn(server)
            fun transfer(value: String): Any? {
                val request = TransferFundsRequest().apply {
                    setFromAccountAliasId("9000012345"); setFromAccountType("CHECKING"); setFromAccountNum("9000012345")
                    setToAccountAliasId("9000067890"); setToAccountType("SAVINGS"); setToAccountNum("9000067890")
                    setCardId("pan-1001-a")
                    setAmount(Amount().apply { setAmount(value); setCurrencyCode("USD") })
                }
                var outcome: Any? = null
                TransferFundsLauncher.launchTransferFunds(ApiClient(), "pan-1001-a", request, object : StatusListener2 {
                    override fun cancel() { outcome = "done" } // the screen's success: it closes
                    override fun deliverResult(result: HttpResult?) { outcome = result }
                })
                SignedIn.idleUntil { outcome != null }
                return outcome
            }

            assertEquals("done", transfer("100.0"))
            assertEquals(1150.75, available(server, session.userId, "pan-1001-a"), 0.001)
            assertEquals(410.0, available(server, session.userId, "pan-1001-b"), 0.001)

            assertEquals(400, (transfer("5000.0") as HttpResult.Failure).code)
            assertEquals(1150.75, available(server, session.userId, "pan-1001-a"), 0.001)
        }
    }
}
