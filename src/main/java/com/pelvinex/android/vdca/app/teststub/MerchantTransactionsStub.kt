/*
 * Replaces MerchantTransactionsRepository's fetch with a canned answer for the VCFTestScenario
 * given at construction; the service context and HTTP configuration only go to the parent
 * constructor.
 */
package com.pelvinex.android.vdca.app.teststub

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.merchants.MerchantTransactionsRepository
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantTransactionsRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantTransactionsResponse
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario

internal class MerchantTransactionsStub(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
    private val scenario: VCFTestScenario
) : MerchantTransactionsRepository(serviceContext, httpConfiguration) {
    /**
     * Ignores appId and request; the answer comes from a fresh TestScenarioResponses for the
     * stored scenario.
     */
    override suspend fun fetchMerchantTransactions(appId: String, request: VCFMerchantTransactionsRequest): ApiResult<VCFMerchantTransactionsResponse> {
        return TestScenarioResponses().getMerchantTransactions(scenario)
    }
}
