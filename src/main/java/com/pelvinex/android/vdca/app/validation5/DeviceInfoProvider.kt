package com.pelvinex.android.vdca.app.validation5

import android.content.Context
import android.os.Build
import com.pelvinex.android.vdca.app.auth3.Localized
import java.util.Locale

/**
 * [Localized] implementation that provides the device model name and the current locale,
 * and reports whether the network connection is available.
 */
@Suppress("unused")
class DeviceInfoProvider(private val context: Context) : Localized {

    /** Returns the device manufacturer + model as the system label. */
    override val label: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}"

    /** Returns the current device locale. */
    override val locale: Locale
        get() = Locale.getDefault()

    override val isEnabled: Boolean
        get() = NetworkChecker.isNetworkConnected(context)
}
