/*
 * Serializable value pairing a pattern string with a message; toString lists both fields.
 */
package com.pelvinex.android.vdca.app.iu

import java.io.Serializable

data class FieldValidation(
    val pattern: String?,
    val message: String?
): Serializable {
    override fun toString(): String {
        return "FieldValidation(pattern=$pattern, message=$message)"
    }
}
