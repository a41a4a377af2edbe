/*
 * Turns the terms request for the session's externalAppId into LiveData: getTerms enqueues the
 * call asynchronously and returns right away, so callers observe the returned object for the
 * outcome.
 */
package com.pelvinex.android.network.services.terms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.model.ServiceDescriptor
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

internal class TermsRepositoryImpl @Inject
constructor(private val api: ITermsServicesAPI, private val sessionStore: AppIdentity) : TermsRepository {

    //region Implementation of TermsRepository

    override fun getTerms(): LiveData<Resource<List<ServiceDescriptor>>> {
        // A new instance per call, so observers of an earlier call never see a later call's
        // result.
        val result = MutableLiveData<Resource<List<ServiceDescriptor>>>()
        api.getTermsAndConditions(sessionStore.externalAppId).enqueue(LiveDataCallback(result))
        return result
    }

    //endregion


}
