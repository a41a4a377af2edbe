/*
 * Posts enrollment data for this app and returns a LiveData that LiveDataCallback fills when the
 * call finishes. The app id is read from config, and bearer is passed on unchanged as the
 * Authorization header.
 */
package com.pelvinex.android.network.services.enroll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

internal class EnrollServiceImpl @Inject constructor(
    private val api: IEnrollServicesAPI,
    private val config: AppIdentity
) : IEnrollService {

    override fun enroll(
        requestData: BaseEncDataModel,
        bearer: String
    ): LiveData<Resource<Unit>> {
        // The id is read from config on each call, so a changed externalAppId takes effect on the
        // next enrollment.
        val id = config.externalAppId
        val liveData = MutableLiveData<Resource<Unit>>()
        api.enroll(id, bearer, requestData).enqueue(LiveDataCallback(liveData))
        return liveData
    }
}
