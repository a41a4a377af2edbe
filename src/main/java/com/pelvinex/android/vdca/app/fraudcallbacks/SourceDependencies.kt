package com.pelvinex.android.vdca.app.fraudcallbacks

import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.launch.CallbackRequest

/**
 * A callback request that wraps a listener.
 *
 * @property source The listener for these callbacks.
 */
class SourceDependencies(
    private val source: FraudAlertListener
) : CallbackRequest<FraudAlertListener> {

    override fun getListener(): FraudAlertListener {
        return source
    }

    fun getSource(): FraudAlertListener {
        return source
    }

}
