/*
 * Serializable description of a form field with its FieldValidation list, every property nullable;
 * toString labels it FieldItem.
 */
package com.pelvinex.android.vdca.app.iu

import java.io.Serializable

data class FormField(
    val title: String?,
    val hint: String?,
    val required: Boolean?,
    val realtime: Boolean?,
    val validations: List<FieldValidation>?
): Serializable {
    override fun toString(): String {
        return "FieldItem(title=$title, hint=$hint, required=$required, realtime=$realtime, validations=$validations)"
    }
}
