/*
 * Server error details whose JSON keys are capitalised, so each field names its key explicitly.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class Error(@SerializedName("ReferenceNumber") val referenceNumber: String,
                 @SerializedName("Description") val description: String,
                 @SerializedName("Message") val message: String)
