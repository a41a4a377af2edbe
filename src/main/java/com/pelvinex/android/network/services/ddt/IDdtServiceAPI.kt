/*
 * Retrofit definition of the device registration request, which posts the application launch info
 * and expects device security details in reply.
 */
package com.pelvinex.android.network.services.ddt

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationLaunchInfo
import com.pelvinex.android.common.rest.model.applicationlaunch.DeviceSecurityDetails
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface IDdtServiceAPI {

    /**
     * appId fills the path segment, longlatobj is sent verbatim as the X-Forwarded-For header, and
     * every request also carries the fixed referrer header.
     */
    @POST("dps/apps/{appId}/device/v3/registration")
    @Headers("referrer: referrer")
    fun doDDTCall(
        @Path("appId") appId: String,
        @Header("X-Forwarded-For") longlatobj: String,
        @Body info: ApplicationLaunchInfo
    ): Call<DeviceSecurityDetails>

}
