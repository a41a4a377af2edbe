/*
 * One serializable error entry with an optional message and a required location.
 */
package com.pelvinex.android.vdca.app.oid

import java.io.Serializable

data class ErrorMessage2(
    val message: String?,
    val location: String
): Serializable {
    override fun toString(): String = "ErrorMessage(message=$message, location=$location)"
}
