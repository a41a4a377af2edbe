/*
 * Answers order-insight requests by passing each request and the injected gateway to a
 * TransactionInquiry, while the parent repository gets the service context and HTTP configuration.
 */
package com.pelvinex.android.vdca.app.purchaseinquiry

import com.pelvinex.android.vdca.app.insights2.OrderInsightsRepository
import com.pelvinex.android.vdca.app.oid.Request2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.gateway.ApiGateway

class RequestHandler(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
    private val store: ApiGateway
) : OrderInsightsRepository(serviceContext, httpConfiguration) {
    /**
     * A new TransactionInquiry is built on every call, so calls never share an inquiry instance.
     */
    override suspend fun fetchInsights(request: Request2) = TransactionInquiry().inquire(request, store)
}
