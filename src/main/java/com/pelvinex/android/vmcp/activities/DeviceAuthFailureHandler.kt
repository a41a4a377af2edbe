/*
 * Adapts a function-typed callback so each NotificationMessage it receives is passed unchanged to
 * the activity's device-auth-failure handler.
 */
package com.pelvinex.android.vmcp.activities

import com.pelvinex.mobileEnablement.utilities.NotificationMessage

internal class DeviceAuthFailureHandler(private val receiver: BaseActivity) : (NotificationMessage) -> Unit {
    override fun invoke(p1: NotificationMessage) {
        handleDeviceAuthFailed(p1)
    }

    fun handleDeviceAuthFailed(msg: NotificationMessage) {
        receiver.deviceAuthFailedHandler(msg)
    }
}
