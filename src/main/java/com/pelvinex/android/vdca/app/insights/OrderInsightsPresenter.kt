/*
 * Answers each response from its Dispatcher by posting the request to a PageCacheRepository and
 * routing the task outcome back. A success records an unknown outcome and dispatches the response.
 * A failure records the error's codes and description and dispatches the error. A thrown exception
 * is first turned into an SDK internal error and then follows the failure path. Construction
 * submits the SDK handler to ActiveSession.
 */
package com.pelvinex.android.vdca.app.insights

import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.callbacks2.Callback2
import com.pelvinex.android.vdca.app.checkout.ActiveSession
import com.pelvinex.android.vdca.app.state2.CardListSource
import com.pelvinex.android.vdca.app.state2.PayloadProvider
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.oid.OidError
import com.pelvinex.android.vdca.app.oid.Request2
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import com.pelvinex.android.vdca.app.pagecache.Dispatcher
import com.pelvinex.android.vdca.app.pagecache.PageCacheRepository
import com.pelvinex.android.vdca.app.pagecache.ResponseListener
import com.pelvinex.android.vdca.app.repository.ObjectRepository
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.task.ModelHolder
import com.pelvinex.android.vdca.app.task.TaskResult

internal class OrderInsightsPresenter(
  val configuration: Dispatcher,
  apiGateway: ApiGateway? = null
) : ResponseListener {

  private val logTag = ""
  private val insightsHelper: PageCacheRepository = PageCacheRepository(this, configuration, apiGateway)
  /**
   * Lazy, so ObjectRepository is initialized and the base repository built only once, when the
   * first task result arrives.
   */
  private val repository: Callback2<CardListSource> by lazy {
    ObjectRepository.initialize()
    ObjectRepository.createBaseRepository()
  }

  init {
    ActiveSession.submit(SdkFacade.handler)
  }

  override fun onResponse(m: Request2) {
    insightsHelper.post(ModelHolder(m, object : TaskResult {
      override fun onResult(o: VisaOIDResponse) {
        HttpLogger.log("${logTag} order insights fetched")
        repository.accept(PayloadProvider.Outcome.Unknown)
        configuration.dispatch(this@OrderInsightsPresenter, o)
      }

      override fun onResult(e: OidError) {
        HttpLogger.log("${logTag} order insights failed")
        repository.accept(PayloadProvider.Outcome.Details(e.code, e.type.code, e.description))
        configuration.dispatch(this@OrderInsightsPresenter, e)
      }

      override fun onError(e: Throwable) {
        HttpLogger.log("${logTag} handled crash while fetching order insights")
        // Calls this object's OidError overload, so a crash is logged, recorded and dispatched the
        // same way as a failed fetch.
        onResult(ErrorMapper.toSdkError(e))
      }
    }))
  }
}
