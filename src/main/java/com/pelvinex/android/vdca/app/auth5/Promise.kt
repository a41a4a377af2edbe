package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

/** A promise handed in for a scoped access token. */
data class Promise(
    @SerializedName("payload")
    val payload: String
)
