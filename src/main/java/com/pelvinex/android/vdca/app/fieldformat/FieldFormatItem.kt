/*
 * Holds one field's validation rule: byte-length bounds, a regular expression, a mask and custom
 * validation data.
 */
package com.pelvinex.android.vdca.app.fieldformat

/**
 * When no requirement is given, it defaults to OPTIONAL.
 */
data class FieldFormatItem(
        val fieldName: String? = null,
        val countryCode: String? = null,
        val minLengthInByte: Int? = 0,
        val maxLengthInByte: Int? = 0,
        val javaRegExp: String? = null,
        val maskFormat: String? = null,
        val customValidationData: String? = null,
        val required: FieldRequirement? = FieldRequirement.OPTIONAL
)
