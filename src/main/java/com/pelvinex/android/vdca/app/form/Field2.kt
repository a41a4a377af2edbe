/*
 * Describes one form field: realtime and required flags, a title, and validations, which may be
 * null.
 */
package com.pelvinex.android.vdca.app.form

data class Field2(val realtime: Boolean, val required: Boolean,val title: String, val validations: List<Validation>?) {
    /**
     * The text starts with "Field", not "Field2", and lists the same four properties.
     */
    override fun toString(): String =
        "Field(realtime=$realtime, required=$required, title=$title, validations=$validations)"
}
