/*
 * Plain data holder pairing a string value with a locale string.
 */
package com.pelvinex.mobileEnablement.visaSubscriptionSDK

data class TnCObject(
        val value: String,
        val locale: String
)
