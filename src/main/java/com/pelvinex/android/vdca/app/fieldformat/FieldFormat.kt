/*
 * Holds one field's format rule: name, country code, byte-length bounds, a pattern and a required
 * flag.
 */
package com.pelvinex.android.vdca.app.fieldformat

data class FieldFormat(
        val fieldName: String? = null,
        val countryCode: String? = null,
        val minLengthInByte: Int? = 0,
        val maxLengthInByte: Int? = 0,
        val pattern: String? = null,
        val required: Boolean = false
)
