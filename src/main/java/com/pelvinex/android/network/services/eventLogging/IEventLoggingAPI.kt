/*
 * Retrofit POST of an EventLogRequest to the app's events path. Call<Void> means no response body
 * is read, only the status.
 */
package com.pelvinex.android.network.services.eventLogging

import com.pelvinex.android.vdca.app.logging.EventLogRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface IEventLoggingAPI {

    @POST("dps/apps/{appId}/vmcp/events")
    fun logEventUseAppId(
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String,
        @Body body: EventLogRequest
    ): Call<Void>

}
