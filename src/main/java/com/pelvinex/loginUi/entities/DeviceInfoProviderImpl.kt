/*
 * Implements DeviceInfo2 from platform data: a manufacturer-plus-model label, the default locale,
 * and connectivity through the Context extension isNetworkConnected.
 */
package com.pelvinex.loginUi.entities

import android.content.Context
import android.os.Build
import com.pelvinex.android.vdca.app.auth7.DeviceInfo2
import java.util.Locale

class DeviceInfoProviderImpl(
    private val context: Context
) : DeviceInfo2 {
    override fun getManufacturerName(): String {
        // Joined with one space, so manufacturer "X" and model "Y" give "X Y".
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    fun getLocale(): Locale {
        return Locale.getDefault()
    }

    override fun isInternetAvailable(): Boolean {
        return context.isNetworkConnected()
    }
}
