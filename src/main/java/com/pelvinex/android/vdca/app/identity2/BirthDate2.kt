/*
 * Holds one birth date string; toString returns the String that JsonUtil.dispatchToJson builds for
 * this object.
 */
package com.pelvinex.android.vdca.app.identity2

import com.pelvinex.android.vdca.app.serialization.JsonUtil

@SuppressWarnings("unused")
class BirthDate2(
    @SuppressWarnings("WeakerAccess") val birthDate: String
) {

    override fun toString() =
        JsonUtil.dispatchToJson(arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
}
