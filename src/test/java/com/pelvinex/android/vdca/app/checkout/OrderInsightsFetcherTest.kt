package com.pelvinex.android.vdca.app.checkout

import android.app.Application
import android.content.Context
import android.os.Looper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.oid.ErrorType
import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.oid.Request2
import com.pelvinex.android.vdca.app.oid.ResponseFormat
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.task.ModelHolder
import com.pelvinex.android.vdca.app.task.TaskResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Order insights (the digital receipt of a purchase): a request without the transaction's encrypted payload is refused
 * with InvalidPayload before any call. (Loading a receipt needs the order-insights service, which the stand-in server
 * does not serve.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class OrderInsightsFetcherTest {

    @Test
    fun aRequestWithoutThePurchasePayloadIsRefused() {
        val app: Application = RuntimeEnvironment.getApplication()
        SdkFacade.handler = object : SessionManager {
            override fun clear() {}
            override fun getAppVersion() = "1.0"
            override fun getContext(): Context = app
            override fun getEnvironmentName() = ""
            override fun getAccountRepository() = HttpConfiguration()
            override fun createPaymentConfig(enabled: Boolean) = ServiceContext()
            override fun getSdkVersion() = "1.0"
            override fun reset() {}
        }
        val answers = mutableListOf<Any>()
        val callback = object : TaskResult {
            override fun onResult(result: VisaOIDResponse) { answers += result }
            override fun onResult(error: OidError) { answers += error }
            override fun onError(error: Throwable) { answers += error }
        }

        CoroutineScope(Dispatchers.Main).launch {
            OrderInsightsFetcher(ApiGateway.GenericTransactionSuccess)
                .loadInsights(ModelHolder(Request2("", true, true, ResponseFormat.PDF), callback))
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ErrorType.InvalidPayload, (answers.single() as OidError).type)
    }
}
