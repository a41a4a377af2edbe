/*
 * Carries a type, name, value and error code, all nullable strings that default to null.
 */
package com.pelvinex.android.vdca.app.validation6

data class ValidationItem(

    val type: String? = null,
    val name: String? = null,
    val value: String? = null,
    val errorCode: String? = null
)
