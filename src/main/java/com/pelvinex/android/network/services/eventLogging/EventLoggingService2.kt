/*
 * Posts an event log request tagged with the app's external id, using the Authorization value the
 * caller supplies. log gives no result back: the LiveData that receives the outcome never leaves
 * the method, so callers cannot observe success or failure.
 */
package com.pelvinex.android.network.services.eventLogging

import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.logging.EventLogRequest
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class EventLoggingService2 @Inject constructor(
    private val api: IEventLoggingAPI,
    private val config: AppIdentity
) : EventLoggingService {

    override fun log(
        authorization: String,
        body: EventLogRequest
    ) {
        // This LiveData exists only to satisfy LiveDataCallback's constructor, and nothing outside
        // log can reach it.
        val liveData = MutableLiveData<Resource<Void>>()
        api.logEventUseAppId(
            appId = config.externalAppId,
            authorization = authorization,
            body = body
        ).enqueue(LiveDataCallback(liveData))
    }

}
