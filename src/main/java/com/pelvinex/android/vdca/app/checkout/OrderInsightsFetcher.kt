/*
 * Fetches order insights for a request and reports either the response or a mapped failure to a
 * callback taken from that request. The public loadInsights stores the callback and then calls
 * handleRequest. handleRequest rejects an empty encrypted payload and runs FeatureChecker on it.
 * Only when that check returns true does the private loadInsights fetch through a freshly created
 * repository. Results reach the callback on Dispatchers.Main, and success and error results go
 * through CoroutineLauncher.launch.
 */
package com.pelvinex.android.vdca.app.checkout

import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.task.TaskResult as InsightsCallback
import com.pelvinex.android.vdca.app.task.ModelHolder as InsightsRequest
import com.pelvinex.android.vdca.app.errors3.ErrorMapper
import com.pelvinex.android.vdca.app.insights2.InsightsServiceHolder
import com.pelvinex.android.vdca.app.insights2.OrderInsightsRepository
import com.pelvinex.android.vdca.app.bus2.CoroutineLauncher
import com.pelvinex.android.vdca.app.oid.Request2 as GetOrderInsightsRequest
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse as OrderInsightsResponse
import com.pelvinex.android.vdca.app.oid.OidError as Reason
import com.pelvinex.android.vdca.app.oid.ErrorType as ServiceErrorType
import com.pelvinex.android.vdca.app.logging3.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderInsightsFetcher(
  private val apiGateway: ApiGateway?,
) {
  private lateinit var dataSource: OrderInsightsRepository
  private var callback: InsightsCallback? = null

  fun getCallback(): InsightsCallback? = callback

  suspend fun loadInsights(request: InsightsRequest) {
    // The callback is stored first because handleRequest and the private loadInsights read this
    // field rather than a parameter.
    this.callback = request.unwrapState()
    handleRequest(request.unwrapModel())
  }

  /**
   * Redeems the encrypted payload and, if that succeeds, loads the insights.
   * An empty payload is reported to the callback instead.
   */
  private suspend fun handleRequest(request: GetOrderInsightsRequest) {
    if (request.encPayload.isEmpty()) {
      val reason = ErrorMapper.mapFailure(ServiceErrorType.InvalidPayload)
      withContext(Dispatchers.Main) { callback?.onResult(reason) }
      return
    }
    // The !! requires unwrapState to have returned a non-null callback and throws otherwise.
    val redeemResult =
      FeatureChecker(apiGateway).checkFeature(
        request.encPayload,
        callback!!
      )
    // When checkFeature returns false, this class sends no result of its own.
    if (redeemResult) {
      loadInsights(request)
    }
  }

  /**
   * Requests the insights and hands the outcome to the callback on the main thread.
   */
  private suspend fun loadInsights(request: GetOrderInsightsRequest) {
    // A new repository is created on every fetch and replaces any earlier one in the lateinit
    // field.
    dataSource = InsightsServiceHolder.createRepository(apiGateway)
    when (val result = dataSource.fetchInsights(request)) {
      is ApiResult.SuccessResult -> withContext(Dispatchers.Main) {
        callback?.let { callback ->
          CoroutineLauncher.launch(callback) {
            handleResponse(callback, request, result.body)
          }
        }
      }
      is ApiResult.ErrorResult -> {
        // The failure reason is built with result.error, while the status branch maps ApiError
        // without any detail.
        val reason = ErrorMapper.mapFailure(ServiceErrorType.ApiError, result.error)
        callback?.let { callback ->
          CoroutineLauncher.launch(callback) { notifyError(callback, reason) }
        }
      }
      is ApiResult.StatusResult -> withContext(Dispatchers.Main) {
        callback?.onResult(ErrorMapper.mapFailure(ServiceErrorType.ApiError))
      }
      else -> Unit
    }
  }

  internal suspend fun notifyError(callback: InsightsCallback, reason: Reason) {
    withContext(Dispatchers.Main) {
      callback.onResult(reason)
    }
  }

  internal suspend fun handleResponse(
    callback: InsightsCallback,
    request: GetOrderInsightsRequest,
    response: OrderInsightsResponse,
  ) {
    // The response body is passed to onResult unchanged, on the main dispatcher.
    withContext(Dispatchers.Main) {
      callback.onResult(response)
    }
  }
}
