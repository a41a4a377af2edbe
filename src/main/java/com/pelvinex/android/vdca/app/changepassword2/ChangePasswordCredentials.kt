/*
 * Holds the old and new password with their type labels; Gson writes them under the from_type,
 * from, to_type and to keys.
 */
package com.pelvinex.android.vdca.app.changepassword2

import com.google.gson.annotations.SerializedName

data class ChangePasswordCredentials(
    @SerializedName("from_type")
    val fromType: String,
    @SerializedName("from")
    val oldPassword: String,
    @SerializedName("to_type")
    val toType: String,
    @SerializedName("to")
    val newPassword: String
)
