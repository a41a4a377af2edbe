/*
 * Carries an email address, phone number and last4 value under matching JSON keys. Each field is
 * optional, mutable and null by default.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.annotations.SerializedName

data class ForgotUsernameRequest(
    @SerializedName("emailAddress") var emailAddress: String? = null,
    @SerializedName("phoneNumber") var phoneNumber: String? = null,
    @SerializedName("last4") var last4: String? = null
)
