package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

/**
 * Password reset credentials.
 *
 * @property newPassword:String New password for the user.
 */
data class ResetPasswordCredentials(
    @SerializedName("to") val newPassword: String
)
