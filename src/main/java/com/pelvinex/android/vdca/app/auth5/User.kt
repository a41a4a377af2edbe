package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

/** The user to enrol. */
data class User(
    @SerializedName("password")
    val password: String?,
    @SerializedName("username")
    val username: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("language")
    val language: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("contacts")
    val contacts: List<Contact>
)
