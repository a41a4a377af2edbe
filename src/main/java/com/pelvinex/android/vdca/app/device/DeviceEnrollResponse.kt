/*
 * Holds a device enrollment response that Gson fills, mapping snake_case JSON keys to properties
 * through SerializedName.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only subjectType, subjectAuthNames, subjectAuthTokens and clientId are declared nullable. Gson
 * bypasses Kotlin's null checks, so the others can still be null when a key is missing.
 */
data class DeviceEnrollResponse(
        @SerializedName("tenancy_id")
        val tenancyId: String,
        @SerializedName("product_code")
        val productCode: String,
        @SerializedName("app_id")
        val appId: String,
        @SerializedName("subject_id")
        val subjectId: String,
        @SerializedName("subject_alias")
        val subjectAlias: String,
        @SerializedName("subject_type")
        val subjectType: String?,
        @SerializedName("subject_entity")
        val subjectEntity: String,
        @SerializedName("subject_auth_names")
        val subjectAuthNames: List<SubjectAuthName>?,
        @SerializedName("subject_auth_tokens")
        val subjectAuthTokens: List<SubjectAuthToken>?,
        @SerializedName("subject_preferred_name")
        val subjectPreferredName: String,
        @SerializedName("subject_keys")
        val subjectKeys: List<SubjectKey>,
        @SerializedName("client_id")
        val clientId: String?
) : Serializable
