package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.device.DmsDeviceInfo

/**
 * Device-related events.
 */
sealed interface DeviceEvent {

    /** A device that is not registered yet. */
    data class NewDevice(
        val manufacturerModel: String,
        val clientId: String?,
    ) : DeviceEvent

    /** A device that is already registered. */
    data class RegisteredDevice(
        val dmsDeviceInfo: DmsDeviceInfo,
        val clientId: String?,
    ) : DeviceEvent
}
