/*
 * Declares lookups for form field definitions and for looked-up and formatted values, each of
 * which may be null.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import com.pelvinex.android.vdca.app.iu.FormField

interface CardDataSource {
    fun getFormField(fieldKey: String): FormField?
    fun lookupValue(id: String): String?
    fun formatValue(value: String): String?
}
