package com.pelvinex.android.vdca.app.stoppayment3

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.stoppayment2.BaseStopPaymentService
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario

/**
 * Simulated stop payment test service.
 * This class provides a simulated implementation of the BaseStopPaymentService used for testing.
 *
 * @param serviceContext The service context passed to the base service.
 * @param config The configuration passed to the base service.
 * @param scenario Simulates failure scenarios.
 */
class StopPaymentTestService(
    serviceContext: ServiceContext,
    config: HttpConfiguration,
    private val scenario: VSPTestScenario
) : BaseStopPaymentService(serviceContext, config) {

    /**
     * Stops a payment based on the provided payload.
     * This method mocks the payment stop process according to the current test scenario.
     * @param payload The payment payload to stop the payment.
     * @return ApiResult with the stop payment response.
     */
    override suspend fun stopPayment(
        payload: VSPStopPaymentRequest
    ): ApiResult<VSPStopPaymentResponse> = StopPaymentClient().stopPayment(payload, scenario)
}
