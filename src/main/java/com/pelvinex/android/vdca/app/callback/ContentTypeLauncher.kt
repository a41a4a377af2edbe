package com.pelvinex.android.vdca.app.callback

import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.ContentTypeService
import kotlinx.coroutines.launch

object ContentTypeLauncher {
    /** Fetches the content type for [contentType] and reports it to [callback], toggling the loading flag meanwhile. */
    @JvmStatic
    fun launch(
        viewModel: BioAuthViewModel,
        contentType: String,
        callback: StringDecoder
    ) {
        val service = ContentTypeService(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )

        viewModel.viewModelScope.launch {
            viewModel.loadingState().value = true
            val result = service.getContentType(contentType)
            if (result.isNullOrBlank()) {
                ConsoleLogger.logLong(viewModel.logTag(), "getContentTypeService fail, invalid contentType: $result")
                callback.onFailure()
            } else {
                ConsoleLogger.logLong(viewModel.logTag(), "getContentTypeService success, contentType: $result")
                callback.onMessage(result)
            }
            viewModel.loadingState().value = false
        }
    }
}
