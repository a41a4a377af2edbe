package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Software statement claim set sent with the token requests: the service, the audience, the tenancy
 * context and the optional UEBA (device profiling) entries.
 */
data class SoftwareStatementClaimset(
    @SerializedName("service")
    val service: String?,
    @SerializedName("audience")
    val audience: String?,
    @SerializedName("tenancy_context")
    val tenancyContext: TenancyContext,
    @SerializedName("ueba")
    val ueba: List<Ueba>?
) : Serializable
