/*
 * Requests the encrypted CVV2 for one payment instrument and returns it through LiveData that
 * LiveDataCallback fills in once the enqueued call ends.
 */
package com.pelvinex.android.network.services.cardnumber

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.t.EncryptedCVV2
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class CardNumberServiceImpl @Inject constructor(
    private val api: ICardNumberServiceAPI,
    private val authProvider: AppIdentity
) : CardNumberRepository {

    override fun getCardNumber(panId: String): LiveData<Resource<EncryptedCVV2>> {
        val data = MutableLiveData<Resource<EncryptedCVV2>>()
        // Identity values come from authProvider, so only panId varies per call; the access token
        // becomes the Authorization header.
        api.getCards(
            authProvider.accessToken,
            authProvider.externalAppId,
            authProvider.sessionToken,
            panId
        ).enqueue(LiveDataCallback(data))

        return data
    }
}
