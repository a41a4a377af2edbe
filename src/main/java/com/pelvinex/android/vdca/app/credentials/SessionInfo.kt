package com.pelvinex.android.vdca.app.credentials

import com.google.gson.annotations.SerializedName

data class SessionInfo(
        @SerializedName("UserIdentity")
        val userIdentity: String,
        @SerializedName("MaintenanceSource")
        val maintenanceSource: String,
        @SerializedName("WebSessionId")
        val webSessionId: String) {
    override fun toString(): String {
        return "SIMData(userIdentity=$userIdentity, maintenanceSource=$maintenanceSource, webSessionId=$webSessionId)"
    }
}
