/*
 * Gson-mapped subject record holding identifying strings, nested subject records, probes and auth
 * status entries, whose arrays default to empty.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

class SubjectInfo : Serializable {

    /**
     * Reading any lateinit string before Gson or a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("subject_entity")
    lateinit var subjectEntity: String

    @SerializedName("subject_id")
    lateinit var subjectId: String

    @SerializedName("subject_alias")
    lateinit var subjectAlias: String

    @SerializedName("subjects")
    var subjects: Array<SubjectRecord> = emptyArray()

    @SerializedName("probes")
    var probes: Array<ProbeInfo> = emptyArray()

    @SerializedName("subject_auth_status")
    var subjectAuthStatus: Array<String> = emptyArray()

    /**
     * Rendered through JsonUtil, as in ProbeInfo.
     */
    override fun toString(): String {
        return JsonUtil.dispatchToJson(arrayOf<Any?>(this), 2127960982, -2127960982,
                System.currentTimeMillis().toInt()) as String
    }
}
