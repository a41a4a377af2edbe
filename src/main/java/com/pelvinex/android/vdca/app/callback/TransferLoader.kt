/*
 * Fetches funding options for a user on the view model's coroutine scope and reports the outcome
 * to a callback. Each call builds its loader from a primary and a fallback configuration, and each
 * result branch clears the view model's loading flag before calling the callback.
 */
package com.pelvinex.android.vdca.app.callback

import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.loadtransferfunds.FundingOptions
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.TransferFundsLoader
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import kotlinx.coroutines.launch

object TransferLoader {
    @JvmStatic
    fun loadTransferFunds(viewModel: ApiClient, userId: String, callback: TransferCallback2) {
        val loader = TransferFundsLoader(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        // Launching in viewModelScope cancels the request when the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.loading.value = true
            // The cached value must be non-null, since !! throws inside the coroutine before any
            // request is made.
            val accessToken = AppState.getInstance().cache.getUserId()!!
            val apiResult = loader.loadTransferFunds(accessToken, userId)
            if (apiResult is ApiResult.SuccessResult<FundingOptions>) {
                ConsoleLogger.logLong(viewModel.tag, "")
                viewModel.loading.value = false
                callback.onLoadResult(apiResult.body)
            } else if (apiResult is ApiResult.ErrorResult<*>) {
                // Only the extracted code is logged, while the full error object goes to the
                // callback.
                ConsoleLogger.logLong(viewModel.tag, "" + QueryEncoder.extractCode(apiResult.error))
                viewModel.loading.value = false
                callback.onError(apiResult.error)
            } else {
                ConsoleLogger.logLong(viewModel.tag, "")
                viewModel.loading.value = false
                // Any other result is reported through the callback's default failure handler.
                callback.onError(null)
            }
        }
    }
}
