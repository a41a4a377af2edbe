/*
 * Holds a driver license number and a state code, with an optional country code; toString returns
 * the String that JsonUtil.dispatchToJson builds for this object.
 */
package com.pelvinex.android.vdca.app.identity2

import com.pelvinex.android.vdca.app.serialization.JsonUtil

@SuppressWarnings("unused")
class DriverLicense2(
    @SuppressWarnings("WeakerAccess") val driverLicenseNumber: String,
    @SuppressWarnings("WeakerAccess") val stateCode: String,
    @SuppressWarnings("WeakerAccess") val countryCode: String?
) {

    override fun toString() =
        JsonUtil.dispatchToJson(arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
}
