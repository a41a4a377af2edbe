package com.pelvinex.android.vdca.app.fraudcallbacks

import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.launch.CallbackRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest

/**
 * A callback request that wraps a FraudAlert request and its listener.
 *
 * @property alertModel The FraudAlert request model.
 * @property detailsSource The listener for FraudAlert callbacks.
 */
class ModelDependencies(
    private val alertModel: VFAReportFraudDetailsRequest,
    private val detailsSource: FraudActionListener
) : CallbackRequest<FraudActionListener> {

    override fun getListener(): FraudActionListener {
        return detailsSource
    }

    fun getAlertModel(): VFAReportFraudDetailsRequest {
        return alertModel
    }

    fun getDetailsSource(): FraudActionListener {
        return detailsSource
    }

}
