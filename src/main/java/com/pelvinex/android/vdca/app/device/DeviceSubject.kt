/*
 * Gson-mapped subject record whose entity and id findSubjectId reads to choose which subject's id
 * to return.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName

data class DeviceSubject(
    @SerializedName("subject_id")
    val subjectId: String,
    @SerializedName("subject_entity")
    val subjectEntity: String,
    @SerializedName("subject_alias")
    val subjectAlias: String,
    @SerializedName("subject_auth_status")
    val subjectAuthStatus: Array<String>
)
