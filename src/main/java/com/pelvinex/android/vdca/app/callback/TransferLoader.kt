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
    fun loadTransferFunds(viewModel: BioAuthViewModel, userId: String, callback: TransferCallback2) {
        val loader = TransferFundsLoader(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        viewModel.viewModelScope.launch {
            viewModel.loadingState().value = true
            val accessToken = AppState.getInstance().cache.accessToken!!
            val apiResult = loader.loadTransferFunds(accessToken, userId)
            if (apiResult is ApiResult.SuccessResult<FundingOptions>) {
                ConsoleLogger.logLong(viewModel.logTag(), "")
                viewModel.loadingState().value = false
                callback.onLoadResult(apiResult.body)
            } else if (apiResult is ApiResult.ErrorResult) {
                ConsoleLogger.logLong(viewModel.logTag(), "" + QueryEncoder.extractCode(apiResult.error))
                viewModel.loadingState().value = false
                callback.onError(apiResult.error)
            } else {
                ConsoleLogger.logLong(viewModel.logTag(), "")
                viewModel.loadingState().value = false
                // Any other result is reported through the callback's default failure handler.
                callback.onFailure()
            }
        }
    }
}
