package com.pelvinex.android.vdca.app.stoppayment3

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.stoppayment2.StopPaymentReactivator
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPReactivatePaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario

/**
 * Simulated reactivate payment test service.
 * This class provides a simulated implementation of the StopPaymentReactivator used for testing.
 *
 * @param serviceContext The service context passed to the base service.
 * @param config The configuration passed to the base service.
 * @param scenario Simulates failure scenarios.
 */
class ReactivatePaymentTestService(
    serviceContext: ServiceContext,
    config: HttpConfiguration,
    private val scenario: VSPTestScenario
) : StopPaymentReactivator(serviceContext, config) {

    /**
     * Initiates the reactivation of a payment.
     * This method simulates the reactivation of a payment based on the current test scenario.
     * @param path Ignored by the simulation.
     * @param payload Ignored by the simulation.
     * @return ApiResult with success or failure.
     */
    override suspend fun reactivatePayment(
        path: String,
        payload: VSPReactivatePaymentRequest
    ): ApiResult<Unit> {
        return StopPaymentClient().deleteStoppedPayment(scenario)
    }
}
