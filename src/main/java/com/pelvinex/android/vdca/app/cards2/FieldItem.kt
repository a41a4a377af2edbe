/*
 * Serializable form-field description; every property is nullable and defaults to null when
 * omitted.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class FieldItem(
    val ref: FieldRef? = null,
    val title: String? = null,
    val hint: String? = null,
    val required: Boolean? = null,
    val validations: List<FieldValidation>? = null
): Serializable
