package com.pelvinex.android.vdca.app.feature

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.stoppayment2.BaseStopPaymentService
import com.pelvinex.android.vdca.app.stoppayment2.StopPaymentReactivator
import com.pelvinex.android.vdca.app.stoppayment2.StoppedPaymentsService
import com.pelvinex.android.vdca.app.stoppayment3.GetStoppedPaymentsTestService
import com.pelvinex.android.vdca.app.stoppayment3.ReactivatePaymentTestService
import com.pelvinex.android.vdca.app.stoppayment3.StopPaymentTestService
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario

/**
 * The stop-payment SDK's services. The session's environment is kept here once the SDK session is
 * up; a test scenario gives the scenario's stand-in service instead of the server one.
 */
object StopPaymentRegistry {

    enum class Operation {
        STOP_PAYMENT,
        REACTIVATE_PAYMENT,
        GET_STOPPED_PAYMENTS
    }

    private lateinit var serviceContext: ServiceContext
    private lateinit var httpConfiguration: HttpConfiguration

    fun initialize(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) {
        this.serviceContext = serviceContext
        this.httpConfiguration = httpConfiguration
    }

    fun environment(): ServiceContext = serviceContext

    fun configuration(): HttpConfiguration = httpConfiguration

    fun serviceFor(operation: Operation, scenario: VSPTestScenario?): ApiRequestConfig = when (operation) {
        Operation.STOP_PAYMENT ->
            if (scenario != null) StopPaymentTestService(serviceContext, httpConfiguration, scenario)
            else BaseStopPaymentService(serviceContext, httpConfiguration)
        Operation.REACTIVATE_PAYMENT ->
            if (scenario != null) ReactivatePaymentTestService(serviceContext, httpConfiguration, scenario)
            else StopPaymentReactivator(serviceContext, httpConfiguration)
        Operation.GET_STOPPED_PAYMENTS ->
            if (scenario != null) GetStoppedPaymentsTestService(serviceContext, httpConfiguration, scenario)
            else StoppedPaymentsService(serviceContext, httpConfiguration)
    }
}
