/*
 * Answers every OkHttp request from StoreFactory instead of the network. The request's URL,
 * method, headers and body are copied into an OfflineRequest, service.create returns an
 * OfflineResponse, and that is rebuilt as an OkHttp Response. Chain.proceed is never called, so no
 * later interceptor and no network call runs.
 */
package com.pelvinex.android.vdca.app.network2

import com.pelvinex.android.vdca.app.offline.OfflineRequest
import com.pelvinex.android.vdca.app.offline.OfflineResponse
import com.pelvinex.android.vdca.app.offline.StoreFactory
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class BridgeInterceptor(private val service: StoreFactory) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val offlineRequest = OfflineRequest(request.url.toString(), request.method, HttpClientFactory.fromHeaders(request.headers), HttpClientFactory.bodyToString(request))
        val offlineResponse: OfflineResponse = service.create(offlineRequest)
        // The response is marked HTTP/2 with an empty message. Its headers come from
        // HttpClientFactory.dispatch cast to Headers. The media type is null when the stored type
        // string cannot be parsed.
        return Response.Builder().body(ResponseBody.create(offlineResponse.content.type.toMediaTypeOrNull(), offlineResponse.content.body)).request(request).protocol(Protocol.HTTP_2).headers(HttpClientFactory.dispatch(arrayOf(HttpClientFactory, offlineResponse.headers), -433814948, 433814948, System.identityHashCode(HttpClientFactory)) as Headers).message("").code(offlineResponse.code).build()
    }
}
