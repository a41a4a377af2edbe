/*
 * Pairs a property type name with a value that may be null.
 */
package com.pelvinex.android.vdca.app.events

data class TermsAndConditionsProperty(
    val propertyTypeName: String,
    val propertyTypeValue: String?
)
