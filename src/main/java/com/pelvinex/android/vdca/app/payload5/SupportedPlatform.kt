/*
 * Names a platform with a description; getPlatformName just returns name.
 */
package com.pelvinex.android.vdca.app.payload5

data class SupportedPlatform(
    val name: String,
    val description: String
) {
    fun getPlatformName(): String {
        return name
    }
}
