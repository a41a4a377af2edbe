/*
 * Wraps one optional Validator, so a default instance holds null.
 */
package com.pelvinex.android.vdca.app.validation6

data class ResourceValidator(
    val validator: Validator? = null
)
