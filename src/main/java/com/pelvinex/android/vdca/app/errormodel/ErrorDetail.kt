/*
 * Holds one error detail, made of where it applies and its message, both nullable.
 */
package com.pelvinex.android.vdca.app.errormodel

data class ErrorDetail(
    val location: String?,
    val message: String?
) {
    override fun toString(): String = "Detail(location=$location, message=$message)"
}
