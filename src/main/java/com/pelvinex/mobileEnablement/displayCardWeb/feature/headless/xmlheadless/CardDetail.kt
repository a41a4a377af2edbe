/*
 * Card data that Gson parses from the SDK's JSON response.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

data class CardDetail(
    val cardNumber : String,
    val expiration : Expiration,
    val cvv : String,
    val cardArtUrl: String
)
