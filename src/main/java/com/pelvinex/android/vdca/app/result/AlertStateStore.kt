/*
 * Holds the latest result of an alert lookup as a state flow. Each fetch resets the state to
 * Unavailable and hands a request to a transaction session. The session's dispatcher callbacks
 * later replace the state with a success or error result.
 */
package com.pelvinex.android.vdca.app.result

import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.pagecache.Dispatcher
import com.pelvinex.android.vdca.app.pagecache.ResponseListener
import com.pelvinex.android.vdca.app.pagecache.Transactions
import com.pelvinex.android.vdca.app.oid.InitializationResponse
import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.oid.Request2
import com.pelvinex.android.vdca.app.oid.ResponseFormat
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class AlertStateStore {
    // Publishes each response or error as the current state
    private val session: ResponseListener = Transactions.create(object : Dispatcher {
        override fun dispatch(listener: ResponseListener, result: VisaOIDResponse) {
            internalState.value = ApiResult.SuccessResult(result)
        }

        override fun dispatch(listener: ResponseListener, error: OidError) {
            internalState.value = ApiResult.ErrorResult(error)
        }
    })
    @JvmField
    var observers: ResultDeferred<InitializationResponse> = ResultDeferred()
    /**
     * Starts as Unavailable and is the single flow every fetch returns, so it holds the latest
     * outcome across all sessions.
     */
    val internalState = MutableStateFlow<ApiResult>(ApiResult.Unavailable)

    suspend fun fetchAlerts(sessionId: String): Flow<ApiResult> {
        // Reset first so collectors do not take an earlier fetch's result as the answer to this
        // one.
        internalState.emit(ApiResult.Unavailable)
        session.onResponse(Request2(
                encPayload = sessionId,
                includeOrderInsightInfoInd = true,
                includeAdditionalMerchantInfoInd = true,
                responseFormat = ResponseFormat.BOTH
        ))
        return internalState
    }
}
