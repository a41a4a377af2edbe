/*
 * Merchant details read from capitalised keys. Most Kotlin names drop the Merchant prefix, so
 * MerchantName fills name and MerchantURL fills url. Only url is typed non-null.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class MerchantInfo(@SerializedName("MerchantId") val merchantId: String?,
                        @SerializedName("AcquirerId") val acquirerId: String?,
                        @SerializedName("MerchantName") val name: String?,
                        @SerializedName("MerchantURL") val url: String,
                        @SerializedName("MerchantCategoryCode") val categoryCode: String?,
                        @SerializedName("MerchantCountryCode") val countryCode: String?)
