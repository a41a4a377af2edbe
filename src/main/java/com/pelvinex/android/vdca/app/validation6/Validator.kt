/*
 * Ties a field name to its nullable list of Acceptance groups.
 */
package com.pelvinex.android.vdca.app.validation6

data class Validator(
    val field: String? = null,
    val acceptance: List<Acceptance>? = null
)
