/*
 * Registers the device with a secure store, passing its ids and key pair when device info exists
 * and otherwise saving a manufacturer and model string.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import android.os.Build
import com.pelvinex.android.vdca.app.auth6.SecureStore
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import kotlinx.coroutines.CoroutineScope

class RegisterDeviceAction(
    private val deviceInfo: DmsDeviceInfo?,
    private val deviceService: SecureStore,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // deviceInfo is a private val, so this check smart-casts it for the reads below.
        if (deviceInfo != null) {
            deviceService.registerDevice(
                deviceInfo.deviceId,
                deviceInfo.deviceKeyId,
                deviceInfo.base64EncodedPublicKey,
                deviceInfo.base64EncodedPrivateKey
            )
        } else {
            // Without device info only the manufacturer and model are passed on
            val id = Build.MANUFACTURER + " " + Build.MODEL
            deviceService.saveEntry(id)
        }
    }
}
