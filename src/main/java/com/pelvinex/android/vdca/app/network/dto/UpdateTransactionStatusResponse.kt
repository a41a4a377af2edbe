/*
 * Status update result that reads a lowercase status key, unlike Status in transaction records,
 * plus optional Reason and Error sections.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class UpdateTransactionStatusResponse(@SerializedName("status") val status: String,
                                           @SerializedName("Reason") val reason: Reason?,
                                           @SerializedName("Error") val error: Error?)
