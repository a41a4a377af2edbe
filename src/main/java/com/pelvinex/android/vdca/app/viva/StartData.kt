package com.pelvinex.android.vdca.app.viva

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse

/**
 * The data necessary to start / initialize the Fraud Viva Flow.
 *
 * @property productName The product name.
 * @property encPayload The payload string.
 * @property response The current FraudDetails models.
 */
data class StartData(
    val productName: String,
    val encPayload: String,
    val locale: String,
    val response: VFAGetFraudDetailsResponse,
    val shouldHideFinalFlowScreen: Boolean
)
