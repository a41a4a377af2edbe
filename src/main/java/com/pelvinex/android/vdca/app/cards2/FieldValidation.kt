/*
 * Serializable validation rule; only the required flag must be given and is non-null.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class FieldValidation(
    val regex: String?,
    val errorMessage: String?,
    val required: Boolean
) : Serializable
