package com.pelvinex.android.vdca.app.stoppayment3

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.stoppayment2.StoppedPaymentsService
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario

/**
 * Simulated get stopped payments test service.
 * This class provides a simulated implementation of the StoppedPaymentsService used for testing.
 *
 * @param serviceContext The service context passed to the base service.
 * @param config The configuration passed to the base service.
 * @param scenario Simulates failure scenarios.
 */
class GetStoppedPaymentsTestService(
    serviceContext: ServiceContext,
    config: HttpConfiguration,
    private val scenario: VSPTestScenario
) : StoppedPaymentsService(serviceContext, config) {

    override suspend fun fetchStoppedPayments(payload: VSPGetStoppedPaymentsRequest): ApiResult<VSPGetStoppedPaymentsResponse> {
        return StopPaymentClient().getStoppedPayments(payload, scenario)
    }
}
