/*
 * Adapts the digital issuance Retrofit API to LiveData for the app's screens. Each method creates
 * a MutableLiveData, enqueues the matching Retrofit call with a LiveDataCallback that wraps it,
 * and returns the LiveData before the request finishes, so results reach callers only by observing
 * it. The app id always comes from the injected AppIdentity, and the caller supplies the
 * authorization token. The authenticated activation and owner-verification calls also pass
 * session.sessionToken, which the API uses as the userId path segment.
 */
package com.pelvinex.android.network.services.di

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.cardart.CardArtInfo
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import com.pelvinex.android.vdca.app.model5.QuestionList
import okhttp3.RequestBody
import javax.inject.Inject

/**
 * Holds no state of its own besides the injected API and AppIdentity, so every call reads the
 * session values current at call time.
 */
class DigitalIssuanceServiceImpl @Inject constructor(
    private val digitalIssuanceServiceAPI: IDigitalIssuanceServiceAPI,
    private val session: AppIdentity
) :
    IDigitalIssuanceService {

    /**
     * Unauthenticated activation posts the model to questions/v2 with only the app id and token
     * and yields a QuestionList.
     */
    override fun activateDICardForUnauthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ): LiveData<Resource<QuestionList>> {
        val liveData = MutableLiveData<Resource<QuestionList>>()
        digitalIssuanceServiceAPI.activateDICardForUnauthenticatedUser(
            session.externalAppId,
            authorizationToken,
            model
        ).enqueue(LiveDataCallback(liveData))
        return liveData
    }

    override fun cardOwnerVerificationForUnauthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ): LiveData<Resource<Unit>> {
        val liveData = MutableLiveData<Resource<Unit>>()
        digitalIssuanceServiceAPI.cardOwnerVerificationForUnauthenticatedUser(
            session.externalAppId,
            authorizationToken,
            model
        ).enqueue(LiveDataCallback(liveData))
        return liveData
    }

    /**
     * This call sends no request body. The app id and the authorization token are the only inputs.
     */
    override fun getDIUserDetails(authorizationToken: String): LiveData<Resource<BaseEncDataModel>> {
        val liveData = MutableLiveData<Resource<BaseEncDataModel>>()
        digitalIssuanceServiceAPI.getDIUserDetails(session.externalAppId, authorizationToken)
            .enqueue(
                LiveDataCallback(
                    liveData
                )
            )
        return liveData
    }

    /**
     * Resource<Void> mirrors the API's Call<Void>, so a success carries no payload to read.
     */
    override fun enrollDIUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ): LiveData<Resource<Void>> {
        val liveData = MutableLiveData<Resource<Void>>()
        digitalIssuanceServiceAPI.enrollDIUser(session.externalAppId, authorizationToken, model)
            .enqueue(LiveDataCallback(liveData))
        return liveData
    }

    /**
     * Differs from the unauthenticated variant only by passing session.sessionToken, which lands
     * in the users/{userId} path segment.
     */
    override fun activateDICardForAuthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ): LiveData<Resource<QuestionList>> {
        val liveData = MutableLiveData<Resource<QuestionList>>()
        digitalIssuanceServiceAPI.activateDICardForAuthenticatedUser(
            session.externalAppId,
            session.sessionToken,
            authorizationToken,
            model
        ).enqueue(LiveDataCallback(liveData))
        return liveData
    }

    /**
     * Same session handling as the authenticated activation, but the endpoint is
     * cardOwnerVerification and the result carries Unit.
     */
    override fun cardOwnerVerificationForAuthenticatedUser(
        model: BaseEncDataModel,
        authorizationToken: String
    ): LiveData<Resource<Unit>> {
        val liveData = MutableLiveData<Resource<Unit>>()
        digitalIssuanceServiceAPI.cardOwnerVerificationForAuthenticatedUser(
            session.externalAppId,
            session.sessionToken,
            authorizationToken,
            model
        ).enqueue(LiveDataCallback(liveData))
        return liveData
    }

    /**
     * Takes a prebuilt okhttp RequestBody instead of a BaseEncDataModel, so the caller must supply
     * the JSON bytes itself. Unlike the other authenticated calls, no userId segment is sent.
     */
    override fun addDICardForAuthenticatedUser(
        model: RequestBody,
        authorizationToken: String
    ): LiveData<Resource<CardArtInfo>> {
        val liveData = MutableLiveData<Resource<CardArtInfo>>()
        digitalIssuanceServiceAPI.addDICardForAuthenticatedUser(
            session.externalAppId,
            authorizationToken,
            model
        ).enqueue(LiveDataCallback(liveData))
        return liveData
    }
}
