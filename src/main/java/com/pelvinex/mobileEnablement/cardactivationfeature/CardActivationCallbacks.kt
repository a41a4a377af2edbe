package com.pelvinex.mobileEnablement.cardactivationfeature

import com.pelvinex.android.vdca.app.auth6.DeviceCallbacks
import com.pelvinex.android.vdca.app.auth6.SecureStore
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardActivationCallbacks(
    private val deviceInfo: DmsDeviceInfo?,
    private val feature: CardActivationFeature,
) : DeviceCallbacks {

    override fun start(store: SecureStore) {
        super.start(store)
        CoroutineScope(Dispatchers.IO).launch {
            RegisterDeviceAction(deviceInfo, store).runSuspend(this)
        }
    }

    override fun pause(store: SecureStore) {
        super.pause(store)
        feature.deviceAuthenticationEvent.postValue(false)
        feature.deviceAuthenticationSuccessful = false
    }

    override fun reset(store: SecureStore) {
        super.reset(store)
        CoroutineScope(Dispatchers.Unconfined).launch {
            DeviceAuthCheckCoroutine(feature).runSuspend(this)
        }
    }
}
