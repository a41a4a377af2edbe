/*
 * Holds one name and value pair that the factory passes to the Firebase transport.
 */
package com.pelvinex.android.vdca.app.analytics8

data class AnalyticsConfig(
    val name: String,
    val value: String
)
