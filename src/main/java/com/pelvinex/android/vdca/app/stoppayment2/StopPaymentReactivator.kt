package com.pelvinex.android.vdca.app.stoppayment2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPReactivatePaymentRequest

/**
 * Reactivates a stopped payment: the stop instruction is removed, so the merchant's payments go through again.
 */
open class StopPaymentReactivator(
    serviceContext: ServiceContext,
    configuration: HttpConfiguration
) : ApiRequestConfig(serviceContext, configuration) {

    /** Removes the stop instruction with the given id. */
    suspend fun reactivate(stopInstructionId: String, request: VSPReactivatePaymentRequest): ApiResult<Unit> =
        reactivatePayment("/apps/" + environmentConfig.appId() + "/stopInstructions/" + stopInstructionId, request)

    /** Sends the removal of the stop instruction at [path] with the encrypted request. */
    open suspend fun reactivatePayment(path: String, payload: VSPReactivatePaymentRequest): ApiResult<Unit> {
        val request = buildHttpRequest("DELETE", path)
        val type = object : TypeToken<Unit>() {}.type
        return dataProvider.executeWithBody(Endpoint(environmentConfig.baseUrl() + path), request, encryptValue(payload), type)
    }
}
