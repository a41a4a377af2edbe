package com.pelvinex.android.vdca.app.logging2

import android.util.Log
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType

/**
 * Debug log of the push provisioning test scenarios, and the wallet names that those messages use.
 */
object ProvisionTypeNames {
    private const val TAG = "PushProvisioning"

    @JvmStatic
    fun print(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun d(message: String) = print(message)

    @JvmStatic
    fun debug(message: String) = print(message)

    @JvmStatic
    fun log(message: String) = print(message)

    @JvmStatic
    fun getProvisionName(type: ProvisionType?): String = when (type) {
        ProvisionType.GooglePayPushProvision -> "Google Pay"
        ProvisionType.SamsungPayPushProvision -> "Samsung Pay"
        ProvisionType.VCEHPushProvision -> "Click to Pay"
        null -> ""
        else -> type.name
    }

    @JvmStatic
    fun nameOf(type: ProvisionType?): String = getProvisionName(type)
}
