/*
 * Declares the repository contract for adding a digitally issued card for a signed-in user,
 * delivering card art as an observable resource.
 */
package com.pelvinex.android.vdca.di.repository

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.cardart.CardArtInfo
import okhttp3.RequestBody
import retrofit2.http.Body

interface IDigitalIssuanceRepository {

    fun addDICardForAuthenticatedUser(@Body body: RequestBody, uid: String):
            LiveData<Resource<CardArtInfo>>
}
