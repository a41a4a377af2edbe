/*
 * Extension helpers that read data from, and forward results to, a ModelSource that is either a
 * VCVStepUpRequest or a VCVUserStepUpRequest, so step code can handle both alike. Ids and tokens
 * come from the request fields for VCVStepUpRequest and from the given Bundle otherwise.
 */
package com.pelvinex.android.vdca.app.stepup6

import android.app.Activity
import android.os.Bundle
import com.pelvinex.android.vdca.app.events.VCVError
import com.pelvinex.android.vdca.app.events.VCVStepUpRequest
import com.pelvinex.android.vdca.app.events.VCVStepUpResponse
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource

/**
 * For other sources a missing bundle value becomes an empty string, so the result is never null,
 * and resolveRequestToken below works the same way.
 */
fun ModelSource<ModelItem>.resolveRequestId(createChallenge: Bundle): String {
    return when (this) {
        is VCVStepUpRequest -> this.encPayload
        else -> BundleHelper.getStringValue(createChallenge).orEmpty()
    }
}

fun ModelSource<ModelItem>.resolveRequestToken(createChallenge: Bundle): String {
    return when (this) {
        is VCVStepUpRequest -> this.nonce
        else -> BundleHelper.getString(createChallenge).orEmpty()
    }
}

/**
 * Any source that is not a VCVStepUpRequest is cast to VCVUserStepUpRequest, so a third type
 * throws ClassCastException, and getActivity does the same.
 */
fun ModelSource<ModelItem>.getKey() = when (this) {
    is VCVStepUpRequest -> eventType
    else -> (this as VCVUserStepUpRequest).eventType
}

fun ModelSource<ModelItem>.getActivity(): Activity = when (this) {
    is VCVStepUpRequest -> activity
    else -> (this as VCVUserStepUpRequest).activity
}

/**
 * Sources of any other type report false.
 */
fun ModelSource<ModelItem>.isInProgress(): Boolean = when (this) {
    is VCVStepUpRequest -> animated
    is VCVUserStepUpRequest -> animated
    else -> false
}

/**
 * Other source types drop the response and return Unit.
 */
fun ModelSource<ModelItem>.registerListener(func: VCVStepUpResponse): Unit = when (this) {
    is VCVStepUpRequest -> callback.dispatchResult(func)
    is VCVUserStepUpRequest -> callback.dispatchResult(func)
    else -> Unit
}

/**
 * The two request types call different callback methods here, dispatchStart for VCVStepUpRequest
 * and dispatchError for VCVUserStepUpRequest, while other sources do nothing.
 */
fun ModelSource<ModelItem>.registerCallback(error: VCVError) = when (this) {
    is VCVStepUpRequest -> callback.dispatchStart(error)
    is VCVUserStepUpRequest -> callback.dispatchError(error)
    else -> {}
}
