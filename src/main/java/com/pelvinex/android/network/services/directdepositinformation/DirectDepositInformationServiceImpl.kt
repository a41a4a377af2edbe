/*
 * Loads direct deposit details for one payment instrument by enqueuing the DDA request and
 * returning LiveData that the LiveDataCallback fills afterwards. All identity values come from the
 * injected AppIdentity.
 */
package com.pelvinex.android.network.services.directdepositinformation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositNetworkModel
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class DirectDepositInformationServiceImpl @Inject constructor(
    private val api: IDirectDepositInformationServiceAPI,
    private val session: AppIdentity
) : DirectDepositInformationService {

    override fun load(panId: String): LiveData<Resource<DirectDepositNetworkModel>> {
        val liveData = MutableLiveData<Resource<DirectDepositNetworkModel>>()

        // The argument order follows the API signature: accessToken becomes the Authorization
        // header and sessionToken becomes the userId path segment.
        api.getCards(
            session.accessToken,
            session.externalAppId,
            session.sessionToken,
            panId
        ).enqueue(LiveDataCallback(liveData))

        return liveData
    }
}
