/*
 * Wraps each payment token endpoint in a LiveData-returning method: each call creates a
 * MutableLiveData, enqueues the Retrofit request and returns before the response, which
 * LiveDataCallback posts later. The caller's deviceId and refreshToken go into the device_id and
 * Authorization headers, tokenId into the token path segment, and authProvider supplies only the
 * external app id. Method names differ from the endpoints they call, so the mapping is noted on
 * each method.
 */
package com.pelvinex.android.network.services.cbp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.network.services.cbp.vtsmodels.EncryptedTokenData
import com.pelvinex.android.network.services.cbp.vtsmodels.NotificationRequest
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResponse
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenInfoBase
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenRequestWithSignature
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class PaymentTokenServiceImpl @Inject constructor(
    private val api: IPaymentTokenServicesAPI,
    private val authProvider: AppIdentity
) : PaymentTokenRepository {

    /**
     * Calls getTokenInfo; a new LiveData is built per call, so observers of an earlier result see
     * no later updates.
     */
    override fun getPaymentTokenInfo(
        deviceId: String,
        refreshToken: String,
        tokenId: String
    ): LiveData<Resource<ProvisionedToken?>> {
        val data = MutableLiveData<Resource<ProvisionedToken?>>()
        api.getTokenInfo(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId
        ).enqueue(LiveDataCallback(data))

        return data
    }

    /**
     * Calls requestReplenishToken, passing the signed request through unchanged as the body.
     */
    override fun updatePaymentToken(
        deviceId: String,
        refreshToken: String,
        tokenId: String,
        tokenRequestWithString: TokenRequestWithSignature
    ): LiveData<Resource<EncryptedTokenData?>> {
        val data = MutableLiveData<Resource<EncryptedTokenData?>>()
        api.requestReplenishToken(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId,
            tokenRequestWithString
        ).enqueue(LiveDataCallback(data))

        return data
    }

    /**
     * Calls confirmReplenishToken with tokenInfo as the PUT body; the result carries Unit, so only
     * whether it succeeded matters.
     */
    override fun deletePaymentToken(
        deviceId: String,
        refreshToken: String,
        tokenId: String,
        tokenInfo: TokenInfoBase
    ): LiveData<Resource<Unit?>> {
        val data = MutableLiveData<Resource<Unit?>>()
        api.confirmReplenishToken(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId,
            tokenInfo
        ).enqueue(LiveDataCallback(data))

        return data
    }

    /**
     * Calls requestRePerso; the BaseEncDataModel in the result is passed on as received, with no
     * decoding here.
     */
    override fun requestPaymentToken(
        deviceId: String,
        refreshToken: String,
        tokenId: String,
        notificationRequest: NotificationRequest
    ): LiveData<Resource<BaseEncDataModel?>> {
        val data = MutableLiveData<Resource<BaseEncDataModel?>>()
        api.requestRePerso(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId,
            notificationRequest
        ).enqueue(LiveDataCallback(data))

        return data
    }

    /**
     * Calls confirmRePerso with response as the PUT body.
     */
    override fun suspendPaymentToken(
        deviceId: String,
        refreshToken: String,
        tokenId: String,
        response: ProvisioningResponse
    ): LiveData<Resource<Unit?>> {
        val data = MutableLiveData<Resource<Unit?>>()
        api.confirmRePerso(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId,
            response
        ).enqueue(LiveDataCallback(data))

        return data
    }

    /**
     * Calls getTokenNotificationStatus; nothing is sent besides the headers and path values.
     */
    override fun getPaymentTokenStatus(
        deviceId: String,
        refreshToken: String,
        tokenId: String
    ): LiveData<Resource<TokenNotificationStatus?>> {
        val data = MutableLiveData<Resource<TokenNotificationStatus?>>()
        api.getTokenNotificationStatus(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId
        ).enqueue(LiveDataCallback(data))

        return data
    }

    /**
     * Calls confirmTokenNotificationStatus with eventType as the query parameter; this method
     * takes it as non-null, so the parameter is always included.
     */
    override fun activatePaymentToken(
        deviceId: String,
        refreshToken: String,
        tokenId: String,
        eventType: String
    ): LiveData<Resource<Unit?>> {
        val data = MutableLiveData<Resource<Unit?>>()
        api.confirmTokenNotificationStatus(
            deviceId,
            refreshToken,
            authProvider.externalAppId,
            tokenId,
            eventType
        ).enqueue(LiveDataCallback(data))

        return data
    }
}
