/*
 * Card expiry month and year, both kept as strings.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

data class Expiration(
    val month: String,
    val year: String
)
