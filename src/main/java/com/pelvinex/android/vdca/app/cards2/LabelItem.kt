/*
 * Serializable label pairing an optional reference with optional display title text.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class LabelItem(
    val ref: LabelRef? = null,
    val title: String? = null
): Serializable
