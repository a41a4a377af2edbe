/*
 * Groups acceptance items under one type, and both fields may be null.
 */
package com.pelvinex.android.vdca.app.validation6

data class Acceptance(
    val type: String? = null,
    val items: List<AcceptanceItem>? = null
)
