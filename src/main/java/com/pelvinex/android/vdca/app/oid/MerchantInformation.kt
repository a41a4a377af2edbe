/*
 * Holds a merchant's address, contact and naming data; each field is nullable, so any subset may
 * be absent, and nothing here checks or formats the strings.
 */
package com.pelvinex.android.vdca.app.oid

data class MerchantInformation(
    val merchantStreetAddress: String?,
    val merchantCity: String?,
    val merchantState: String?,
    val merchantPostalCode: String?,
    val merchantCountryCode: String?,
    val merchantURL: String?,
    val merchantContactPhone: String?,
    val visaMerchantName: String?
) {
    /**
     * The string includes the full address, URL and phone, so logging an instance writes all of
     * them out.
     */
    override fun toString(): String =
        "VisaOIDMerchantInformation(merchantStreetAddress=$merchantStreetAddress, merchantCity=$merchantCity, " +
            "merchantState=$merchantState, merchantPostalCode=$merchantPostalCode, " +
            "merchantCountryCode=$merchantCountryCode, merchantURL=$merchantURL, " +
            "merchantContactPhone=$merchantContactPhone, visaMerchantName=$visaMerchantName)"
}
