/*
 * Exposes two user-detail requests as LiveData instead of Retrofit Calls. Each method reads
 * credentials from the injected AppIdentity at call time, enqueues the request asynchronously and
 * returns a fresh MutableLiveData at once. Whatever that LiveData later holds comes from the
 * LiveDataCallback it is passed to.
 */
package com.pelvinex.android.network.services.userDetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.push.PushRegistration
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class UserDetailsRepositoryImpl @Inject
constructor(private val api: IUserDetailsServicesAPI, private val sessionStore: AppIdentity) : UserDetailsRepository {

    companion object {}

    //region Implementation of UserDetailsRepository

    override fun getUserDetails(userId: String): LiveData<Resource<BaseEncDataModel>> {
        val result = MutableLiveData<Resource<BaseEncDataModel>>()
        api.getSecureUserDetails(sessionStore.accessToken, sessionStore.externalAppId, userId).enqueue(LiveDataCallback(result))
        return result
    }

    override fun updateUserDetails(deviceId: String, pushRegistration: PushRegistration): LiveData<Resource<PushRegistration>> {
        val result = MutableLiveData<Resource<PushRegistration>>()
        // The device id travels as a header, and the path uses the session's vAppId rather than
        // the externalAppId used by getUserDetails.
        api.doPostLoginAppDeviceCall(sessionStore.accessToken, deviceId, sessionStore.vAppId, pushRegistration).enqueue(LiveDataCallback(result))
        return result
    }


    //endregion
}
