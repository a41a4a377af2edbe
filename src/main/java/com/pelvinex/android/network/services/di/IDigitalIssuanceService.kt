/*
 * Defines the digital issuance operations exposed to the rest of the app. Every method takes an
 * authorization token and returns LiveData of a Resource, so outcomes arrive asynchronously
 * through observation rather than as return values. The authenticated and unauthenticated variants
 * of activation and owner verification share identical signatures, so only the implementation
 * decides which endpoint and session values apply.
 */
package com.pelvinex.android.network.services.di

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.cardart.CardArtInfo
import com.pelvinex.android.vdca.app.model5.QuestionList
import okhttp3.RequestBody
import retrofit2.http.Body

interface IDigitalIssuanceService {
    fun activateDICardForAuthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ): LiveData<Resource<QuestionList>>

    /**
     * This is the only operation that accepts a raw RequestBody rather than a BaseEncDataModel.
     */
    fun addDICardForAuthenticatedUser(
        @Body model: RequestBody,
        authorizationToken: String
    ): LiveData<Resource<CardArtInfo>>

    fun enrollDIUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ):  LiveData<Resource<Void>>

    fun activateDICardForUnauthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ):  LiveData<Resource<QuestionList>>

    fun cardOwnerVerificationForAuthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ):  LiveData<Resource<Unit>>

    fun cardOwnerVerificationForUnauthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ):  LiveData<Resource<Unit>>

    fun getDIUserDetails(
        authorizationToken: String
    ):  LiveData<Resource<BaseEncDataModel>>
}
