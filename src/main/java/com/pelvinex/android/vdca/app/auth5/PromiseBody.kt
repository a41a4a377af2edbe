package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

/** Body of a promise to prove: its number and the value proved (the user id). */
data class PromiseBody(
    @SerializedName("id")
    val id: Int,
    @SerializedName("value")
    val value: String
)
