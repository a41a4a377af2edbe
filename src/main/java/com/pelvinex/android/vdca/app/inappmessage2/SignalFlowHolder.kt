package com.pelvinex.android.vdca.app.inappmessage2

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Signal flow holder
 * contains singleton flow
 */
internal object SignalFlowHolder {

    private val signalFlow = MutableSharedFlow<Boolean>()

    /**
     * Returns singleton flow
     * @return signal flow
     */
    @JvmStatic
    fun getSignalFlow() = signalFlow
}
