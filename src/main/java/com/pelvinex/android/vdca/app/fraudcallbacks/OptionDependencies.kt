package com.pelvinex.android.vdca.app.fraudcallbacks

import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.launch.CallbackRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest

/**
 * A callback request that wraps a FraudDetails request and callbacks listener.
 *
 * @property model The FraudDetails request model.
 * @property provider The listener for FraudDetails callbacks.
 */
class OptionDependencies(
    private val model: VFAGetFraudDetailsRequest,
    private val provider: FraudDetailsListener
) : CallbackRequest<FraudDetailsListener> {

    override fun getListener(): FraudDetailsListener {
        return provider
    }

    fun getModel(): VFAGetFraudDetailsRequest {
        return model
    }

    fun getProvider(): FraudDetailsListener {
        return provider
    }

}
