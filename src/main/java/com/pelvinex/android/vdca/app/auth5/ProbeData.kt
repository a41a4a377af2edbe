/*
 * Holds one probe data element: an integer reference plus optional type, value and id.
 */
package com.pelvinex.android.vdca.app.auth5

data class ProbeData(
    val ref: Int,
    val type: String?,
    val value: String? = null,
    val id: String? = null) {

    override fun toString(): String {
        return "ProbeData(ref=$ref, type=$type, value=$value" + "" + "$id)"
    }
}
