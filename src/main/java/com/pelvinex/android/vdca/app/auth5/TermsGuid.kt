/*
 * A serializable wrapper for one terms GUID, which toString labels TermsGuidValue.
 */
package com.pelvinex.android.vdca.app.auth5

import java.io.Serializable

data class TermsGuid(
        val guid: String) : Serializable {
    override fun toString(): String = "TermsGuidValue(guid=$guid)"
}
