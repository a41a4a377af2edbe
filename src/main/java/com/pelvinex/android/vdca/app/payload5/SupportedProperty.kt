/*
 * Name-value pair where both may be null, each defaulting to empty.
 */
package com.pelvinex.android.vdca.app.payload5

data class SupportedProperty(
    val propertyTypeName: String? = "",
    val propertyTypeValue: String? = ""
)
