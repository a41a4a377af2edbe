package com.pelvinex.android.vdca.app.storage

import android.content.Context
import android.content.SharedPreferences
import com.pelvinex.android.vdca.app.state.AppState

/**
 * The pay-in-store SDK's device state kept on the phone: whether the device is enrolled with the
 * token service and the device id the SDK reported at on-boarding.
 */
object SecuredStorage {
    private const val PREFS_NAME = "vts_secured_storage"
    private const val KEY_ENROLLED = "device_enrolled"
    private const val KEY_DEVICE_ID = "vts_device_id"

    private val prefs: SharedPreferences
        get() = AppState.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isEnrolled(): Boolean = prefs.getBoolean(KEY_ENROLLED, false)

    fun storeEnrolled(enrolled: Boolean) {
        prefs.edit().putBoolean(KEY_ENROLLED, enrolled).apply()
    }

    /** The device counts as activated once the SDK's device id has been stored at on-boarding. */
    fun isActivated(): Boolean = !loadDeviceId().isNullOrEmpty()

    fun saveDeviceId(deviceId: String?) {
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()
    }

    fun loadDeviceId(): String? = prefs.getString(KEY_DEVICE_ID, null)
}
