/*
 * Reacts to device lifecycle callbacks: start registers the device in the background, pause marks
 * authentication as failed, and reset reruns the feature.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import com.pelvinex.android.vdca.app.auth6.DeviceCallbacks
import com.pelvinex.android.vdca.app.auth6.ResponseAction
import com.pelvinex.android.vdca.app.auth6.SecureStore
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardActivationCallbacks(
    private val deviceInfo: DmsDeviceInfo?,
    private val feature: CardActivationFeature,
) : DeviceCallbacks {

    override fun startWith(store: SecureStore) {
        super.startWith(store)
        // This scope is created and not kept, so nothing here cancels the registration once it
        // starts.
        CoroutineScope(Dispatchers.IO).launch {
            RegisterDeviceAction(deviceInfo, store).runSuspend(this)
        }
    }

    override fun pause(store: SecureStore, action: ResponseAction?) {
        super.pause(store, action)
        feature.deviceAuthenticationEvent.postValue(false)
        // The event above and this flag both record the failure.
        feature.deviceAuthenticationSuccessful = false
    }

    override fun reset(store: SecureStore) {
        super.reset(store)
        // Unconfined runs runSuspend on the calling thread until it first suspends.
        CoroutineScope(Dispatchers.Unconfined).launch {
            feature.runSuspend()
        }
    }
}
