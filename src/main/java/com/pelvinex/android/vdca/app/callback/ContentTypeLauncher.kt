/*
 * Fetches a raw content-type value on the view model's coroutine scope from a service built with
 * the app's primary and fallback configs, then sends a null or blank result to onResult(null) and
 * anything else to onMessage.
 */
package com.pelvinex.android.vdca.app.callback

import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.RawService as ContentTypeService
import kotlinx.coroutines.launch

object ContentTypeLauncher {
    /** Fetches the content type for [contentType] and reports it to [callback], toggling the loading flag meanwhile. */
    @JvmStatic
    fun launch(
        viewModel: ApiClient,
        contentType: String,
        callback: Callback3
    ) {
        // A new service is built on each call, so nothing is reused between launches.
        val service = ContentTypeService(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )

        viewModel.viewModelScope.launch {
            viewModel.loading.value = true
            val result = service.fetchRaw(contentType)
            // Whitespace-only results such as "  " count as failures, just like null.
            if (result.isNullOrBlank()) {
                ConsoleLogger.logLong(viewModel.tag, "getContentTypeService fail, invalid contentType: $result")
                callback.onResult(null)
            } else {
                ConsoleLogger.logLong(viewModel.tag, "getContentTypeService success, contentType: $result")
                callback.onMessage(result)
            }
            // This is cleared only after the callback has run.
            viewModel.loading.value = false
        }
    }
}
