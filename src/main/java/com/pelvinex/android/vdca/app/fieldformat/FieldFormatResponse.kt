/*
 * Wraps a list of field format items, which defaults to null rather than an empty list.
 */
package com.pelvinex.android.vdca.app.fieldformat

data class FieldFormatResponse(

        val fieldFormats: List<FieldFormatItem>? = null
)
