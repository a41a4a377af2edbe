/*
 * Holds one acceptance rule's pattern, name, constraint, value and error code, each nullable and
 * defaulting to null.
 */
package com.pelvinex.android.vdca.app.validation6

data class AcceptanceItem(
    val pattern: String? = null,
    val name: String? = null,
    val constraint: String? = null,
    val value: String? = null,
    val errorCode: String? = null
)
