/*
 * Exposes the outcome of a step-up request to the UI. startRequest sends a StepUpRequest2 to the
 * handler, and its callback posts either the response or the error into private LiveData.
 * Observers read these through the read-only result and error properties. cancel posts a
 * user-cancelled error, then closes the handler if it is a CoroutineStateHandler.
 */
package com.pelvinex.android.vdca.app.viewmodel4

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.StepUpHandler
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.StepUpResponse
import com.pelvinex.android.vdca.app.sync.SyncCallback
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.android.vdca.app.errormap.ErrorMapper
import com.pelvinex.android.vdca.app.handler.CoroutineStateHandler

class TransactionViewModel(private val service: StepUpHandler) : ViewModel() {
    private val resultData = MutableLiveData<StepUpResponse>()
    private val errorData = MutableLiveData<VtdError>()

    val result: LiveData<StepUpResponse> = resultData
    val error: LiveData<VtdError> = errorData

    fun startRequest(eventType: String, encPayload: String, activity: Activity) {
        service.subscribe(StepUpRequest2(object : SyncCallback {
            // postValue accepts calls from any thread and hands the value to observers on the main
            // thread, so the callback may run off the main thread.
            override fun notify(response: StepUpResponse) = resultData.postValue(response)
            override fun notify(error: VtdError) = errorData.postValue(error)
        }, eventType, encPayload, activity))
    }

    fun cancel() {
        errorData.postValue(ErrorMapper.toErrorResult(ErrorCode.UserCancelled))
        // The cancellation error is posted before the handler is closed.
        if (service is CoroutineStateHandler) service.close()
    }
}
