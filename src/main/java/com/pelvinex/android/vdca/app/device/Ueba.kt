/*
 * Carries an optional source type, identifier and data payload under Gson names, with value
 * equality and a matching hash over the three fields.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Ueba(@SerializedName("ueba_source") val uebaSource: ThreatMetrixType? = null,
           @SerializedName("ueba_id") val uebaId: String? = null,
           @SerializedName("ueba_data") val uebaData: String? = null) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ueba) return false

        if (uebaSource != other.uebaSource) return false
        if (uebaId != other.uebaId) return false
        if (uebaData != other.uebaData) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an all-null instance hashes to 0, and one with only uebaData
        // hashing to 5 gives 5.
        var result = uebaSource?.hashCode() ?: 0
        result = 31 * result + (uebaId?.hashCode() ?: 0)
        result = 31 * result + (uebaData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Ueba(uebaSource=$uebaSource, uebaId=$uebaId, uebaData=$uebaData)"
    }
}
