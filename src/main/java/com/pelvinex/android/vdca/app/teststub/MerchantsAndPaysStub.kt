/*
 * Replaces MerchantsAndPaysFetcher's fetch with canned answers chosen by the VCFTestScenario given
 * at construction; the context and configuration only reach the parent.
 */
package com.pelvinex.android.vdca.app.teststub

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.merchants.MerchantsAndPaysFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysResponse
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario

internal class MerchantsAndPaysStub(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
    private val scenario: VCFTestScenario
) : MerchantsAndPaysFetcher(serviceContext, httpConfiguration) {
    /**
     * Unlike the transactions stub, this one passes the request along, so the canned answer can
     * depend on the request as well as the scenario.
     */
    override suspend fun fetchMerchantsAndPays(request: VCFMerchantsAndPaysRequest): ApiResult<VCFMerchantsAndPaysResponse> {
        return TestScenarioResponses().getMerchantsAndPays(request, scenario)
    }
}
