/*
 * Contract for submitting enrollment data with an authorization value and observing the outcome
 * through LiveData.
 */
package com.pelvinex.android.network.services.enroll

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import retrofit2.http.Body

interface IEnrollService {

    fun enroll(@Body requestData: BaseEncDataModel,
               bearer: String
    ): LiveData<Resource<Unit>>
}
