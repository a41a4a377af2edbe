package com.pelvinex.android.vdca.app.network

import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.resource.Resource

/**
 * Retrofit callback that posts the call's outcome to [liveData] as a [Resource], the same way
 * [ContinuationCallback] resumes a coroutine with it.
 */
class LiveDataCallback<T>(private val liveData: MutableLiveData<Resource<T>>) : ApiCallback<T>() {

    override fun onSuccess(data: ResponseWrapper<T>) {
        liveData.postValue(Resource.success(data.data, data.response.headers().toMultimap()))
    }

    override fun onHttpError(error: ApiException2) {
        liveData.postValue(Resource.error(error))
    }

    override fun onException(error: ErrorInfo) {
        liveData.postValue(Resource.exception(error))
    }
}
