/*
 * A reason code and description, read from the ReasonCode and ReasonDescription keys.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class Reason(@SerializedName("ReasonCode") val code: String,
                  @SerializedName("ReasonDescription") val description: String)
