/*
 * Holds a subject record with its id, entity, alias, auth status, visit time and probes. Gson
 * fills it from JSON through reflection, since its setters are private. equals, hashCode and
 * toString each cover all six properties, and toString prints the probes array's contents through
 * Arrays.toString.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName
import java.util.Arrays

class UserSubject {

    @SerializedName("probes")
    var probes: Array<Probe>? = null
        private set

    @SerializedName("subject_alias")
    var subjectAlias: String? = null
        private set

    @SerializedName("subject_auth_status")
    var subjectAuthStatus: String? = null
        private set

    @SerializedName("subject_entity")
    var subjectEntity: String? = null
        private set

    @SerializedName("subject_id")
    var subjectId: String? = null
        private set

    @SerializedName("visited_on")
    var visitedOn: Long? = null
        private set


    /**
     * Compares the properties one by one, starting with subjectId, and returns false at the first
     * difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSubject) return false

        if (subjectId != other.subjectId) return false
        if (subjectEntity != other.subjectEntity) return false
        if (subjectAlias != other.subjectAlias) return false
        if (visitedOn != other.visitedOn) return false
        if (probes != other.probes) return false
        if (subjectAuthStatus != other.subjectAuthStatus) return false

        return true
    }

    /**
     * Combines six property hashes with the usual multiply-by-31 step; visitedOn adds 0 when null,
     * and Arrays.hashCode hashes the probe contents, giving 0 for a null array.
     */
    override fun hashCode(): Int {
        var result = subjectId!!.hashCode()
        result = 31 * result + subjectEntity!!.hashCode()
        result = 31 * result + subjectAlias!!.hashCode()
        result = 31 * result + (visitedOn?.hashCode() ?: 0)
        result = 31 * result + Arrays.hashCode(probes)
        result = 31 * result + subjectAuthStatus!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserSubject(" +
                "subjectId=$subjectId, " +
                "subjectEntity=$subjectEntity, " +
                "subjectAlias=$subjectAlias, " +
                "visitedOn=$visitedOn, " +
                "probes=${Arrays.toString(probes)}, " +
                "subjectAuthStatus=$subjectAuthStatus)"
    }


}
