/*
 * A feature code and description plus the platforms that support it.
 */
package com.pelvinex.android.vdca.app.payload5

data class SupportedFeature(
    val description: String,
    val code: String,
    val supportivePlatforms: List<SupportedPlatform>
)
