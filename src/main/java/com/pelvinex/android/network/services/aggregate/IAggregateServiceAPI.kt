/*
 * One Retrofit GET for a user's aggregate, with the app and user ids as path segments and the
 * grant in the Authorization header.
 */
package com.pelvinex.android.network.services.aggregate

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface IAggregateServiceAPI {

    @GET("dps/apps/{appId}/users/{userId}/aggregate/v2")
    fun getAggregate(
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("userId") userId: String
    ): Call<BaseEncDataModel>
}
