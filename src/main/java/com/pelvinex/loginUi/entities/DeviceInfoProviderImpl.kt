package com.pelvinex.loginUi.entities

import android.content.Context
import android.os.Build
import com.pelvinex.loginUi.entities.DeviceInfoProvider
import java.util.Locale

class DeviceInfoProviderImpl(
    private val context: Context
) : DeviceInfoProvider {
    override fun getManufacturerName(): String {
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    fun getLocale(): Locale {
        return Locale.getDefault()
    }

    override fun isInternetAvailable(): Boolean {
        return context.isNetworkConnected()
    }
}
