/*
 * Reports fraud details in the form Kotlin gives a suspend function seen from Java: the caller
 * passes a continuation, and the Object returned is the response or the coroutine suspension
 * marker.
 */
package com.pelvinex.android.vdca.app.di4;

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse;

import kotlin.coroutines.Continuation;

public interface FraudAlertsGateway {
    Object submitRequest(VFAReportFraudDetailsRequest request, Continuation<? super VFAReportFraudDetailsResponse> continuation);
}
