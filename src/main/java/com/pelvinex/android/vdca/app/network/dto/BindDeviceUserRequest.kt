/*
 * Request body pairing a push token with active and push-enabled flags.
 */
package com.pelvinex.android.vdca.app.network.dto

data class BindDeviceUserRequest(val isActive: Boolean,
                                 val token: String,
                                 val isPushEnabled: Boolean)
