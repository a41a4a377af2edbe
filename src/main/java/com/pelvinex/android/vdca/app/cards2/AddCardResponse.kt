/*
 * Serializable add-card result; each field defaults to null when not supplied.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class AddCardResponse(
    val panGuid: String? = null,
    val cardArtImage: String? = null
): Serializable
