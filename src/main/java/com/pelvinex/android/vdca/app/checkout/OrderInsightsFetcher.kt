package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.callback.InsightsCallback
import com.pelvinex.android.vdca.app.callback.InsightsRequest
import com.pelvinex.android.vdca.app.errors3.ErrorMapper
import com.pelvinex.android.vdca.app.host.CoroutineHost
import com.pelvinex.android.vdca.app.insights2.InsightsServiceHolder
import com.pelvinex.android.vdca.app.insights2.OrderInsightsRepository
import com.pelvinex.android.vdca.app.bus2.CoroutineLauncher
import com.pelvinex.android.vdca.app.model.GetOrderInsightsRequest
import com.pelvinex.android.vdca.app.model.OrderInsightsResponse
import com.pelvinex.android.vdca.app.model.Reason
import com.pelvinex.android.vdca.app.model.ServiceErrorType
import com.pelvinex.android.vdca.app.logging3.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderInsightsFetcher(
  private val apiGateway: ApiGateway,
) {
  private lateinit var dataSource: OrderInsightsRepository
  private var callback: InsightsCallback? = null

  suspend fun fetchInsights(request: InsightsRequest) {
    this.callback = request.callback
    handleRequest(request.orderRequest)
  }

  /**
   * Redeems the encrypted payload and, if that succeeds, loads the insights.
   * An empty payload is reported to the callback instead.
   */
  private suspend fun handleRequest(request: GetOrderInsightsRequest) {
    if (request.encPayload.isEmpty()) {
      val reason = ErrorMapper.toReason(ServiceErrorType.EmptyEncryptedPayloadForGetOrderInsights)
      withContext(Dispatchers.Main) { callback?.onError(reason) }
      return
    }
    val redeemResult =
      PayloadRedeemer(apiGateway).redeem(
        request.encPayload,
        callback as CoroutineHost
      )
    if (redeemResult) {
      loadInsights(request)
    }
  }

  /**
   * Requests the insights and hands the outcome to the callback on the main thread.
   */
  private suspend fun loadInsights(request: GetOrderInsightsRequest) {
    dataSource = InsightsServiceHolder.create(apiGateway)
    when (val result = dataSource.getInsights(request)) {
      is ApiResult.Success -> withContext(Dispatchers.Main) {
        callback?.let { callback ->
          CoroutineLauncher.launch(callback as CoroutineHost) {
            notifyInsights(callback, request, result.data)
          }
        }
      }
      is ApiResult.Error -> {
        val reason = ErrorMapper.toReason(ServiceErrorType.ApiError)
        callback?.let { callback ->
          CoroutineLauncher.launch(callback as CoroutineHost) { notifyError(callback, reason) }
        }
      }
      is ApiResult.Failure -> withContext(Dispatchers.Main) {
        callback?.onError(result.reason)
      }
      else -> Unit
    }
  }

  private suspend fun notifyError(callback: InsightsCallback, reason: Reason) {
    withContext(Dispatchers.Main) {
      callback.onError(reason)
    }
  }

  private suspend fun notifyInsights(
    callback: InsightsCallback,
    request: GetOrderInsightsRequest,
    response: OrderInsightsResponse,
  ) {
    withContext(Dispatchers.Main) {
      callback.onInsights(response)
    }
  }
}
