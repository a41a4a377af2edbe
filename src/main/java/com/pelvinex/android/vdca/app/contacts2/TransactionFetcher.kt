package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.transaction.TransactionPage

/**
 * Loads one page of a card's transactions: [url] is the page link the transaction list holds
 * (a path on the service), [headers] are sent with the request.
 */
class TransactionFetcher(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    private class PageType : TypeToken<TransactionPage>()

    suspend fun fetchTransactions(userId: String, url: String, headers: Map<String, String>): ApiResult<TransactionPage> {
        val path = if (url.startsWith("/")) url else "/$url"
        val builder = buildHttpRequest(METHOD_GET, path).newBuilder()
        headers.forEach { (name, value) -> if (name.isNotEmpty()) builder.addHeader(name, value) } // a hidden (empty) name cannot travel
        return dataProvider.executeTyped(Endpoint(environmentConfig.baseUrl() + path), builder.build(), PageType().type)
    }

    private companion object {
        const val METHOD_GET = "GET"
    }
}
