package com.pelvinex.android.vdca.app.fraudcallbacks

import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.launch.CallbackRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsRequest

/**
 * A callback request that wraps a registration request and its listener.
 *
 * @property model The registration request model.
 * @property provider The listener for registration callbacks.
 */
class DetailDependencies(
    private val model: VFARegisterForFraudAlertsRequest,
    private val provider: FraudUpdateListener
) : CallbackRequest<FraudUpdateListener> {

    override fun getListener(): FraudUpdateListener {
        return provider
    }

    fun getModel(): VFARegisterForFraudAlertsRequest {
        return model
    }

    fun getProvider(): FraudUpdateListener {
        return provider
    }

}
